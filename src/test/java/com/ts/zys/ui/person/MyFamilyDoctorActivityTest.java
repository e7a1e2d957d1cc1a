package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** My family doctors: the list, its row actions, and deleting doctors whose service has ended. */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyDoctorActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * d1 is paid with 20 valid days and no calls. d2 is unpaid with 0 valid days and 2 calls, so
     * only d2 may be rated and only d2 counts as ended.
     */
    private static final String TWO = "{\"total\":2,\"call_num\":\"4000000000\",\"list\":["
            + "{\"docid\":\"d1\",\"name\":\"张医生\",\"hospital\":\"协和\",\"department\":\"内科\",\"is_pay\":1,\"valid_days\":20,\"order_id\":\"o1\",\"tel_count\":0},"
            + "{\"docid\":\"d2\",\"name\":\"赵医生\",\"hospital\":\"同仁\",\"department\":\"眼科\",\"is_pay\":0,\"valid_days\":0,\"order_id\":\"o2\",\"tel_count\":2}]}";

    /**
     * Skips header rows so index 0 is the first doctor.
     */
    private static View row(MyFamilyDoctorActivity activity, int index) {
        ListView list = activity.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        return list.getChildAt(list.getHeaderViewsCount() + index);
    }

    private static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        // 20 rows against a total of 21 leaves one more to fetch.
        StringBuilder page = new StringBuilder("{\"total\":21,\"list\":[");
        for (int i = 0; i < 20; i++) {
            page.append(i > 0 ? "," : "").append("{\"docid\":\"d").append(i).append("\",\"name\":\"医生").append(i).append("\"}");
        }
        server.answer("api.clinic.example/v4/family/my_doctor", 200, page.append("]}").toString(), "ok");
        MyFamilyDoctorActivity activity = Robolectric.buildActivity(MyFamilyDoctorActivity.class).setup().get();
        server.settle();
        // The second page is queued before the scroll that requests it.
        server.answer("api.clinic.example/v4/family/my_doctor", 200, "{\"total\":21,\"list\":[{\"docid\":\"d20\",\"name\":\"医生20\"}]}", "ok");
        ListView list = activity.findViewById(R.id.listview);
        // First visible 10 plus 12 visible equals the total of 22, so the list counts as scrolled
        // to the end. The load starts only when scrolling goes idle.
        activity.onScroll(list, 10, 12, 22);
        activity.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.settle();
        assertEquals("2", server.last("/v4/family/my_doctor").fields.get("page"));
        // The second page is appended: 20 + 1 = 21.
        assertEquals(21, activity.doctors.size());
    }

    @Test
    public void listsDoctorsAndDeletesOnlyThoseWhoseServiceEnded() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        server.answer("api.clinic.example/v4/family/my_doctor", 200, TWO, "ok");
        MyFamilyDoctorActivity activity = Robolectric.buildActivity(MyFamilyDoctorActivity.class).setup().get();
        server.settle();
        // This endpoint takes the user as "userid", not "uid".
        assertEquals("77", server.last("/v4/family/my_doctor").fields.get("userid"));
        assertEquals("1", server.last("/v4/family/my_doctor").fields.get("page"));
        assertEquals(2, activity.doctors.size());

        // a doctor may be rated only after a phone consultation
        click(row(activity, 0).findViewById(R.id.btn_comment));
        // d1 has tel_count 0, so rating is refused.
        assertEquals("请电话咨询过后再点评", ShadowToast.getTextOfLatestToast());
        click(row(activity, 1).findViewById(R.id.btn_comment));
        Intent comment = shadowOf(activity).getNextStartedActivity();
        // d2 has had calls, so its comment screen opens with its order id.
        assertEquals("o2", comment.getStringExtra("order_id"));
        click(row(activity, 0).findViewById(R.id.btn_records));
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZixunJiluActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("d1", records.getStringExtra("doc_id"));

        // "select all" leaves out doctors still in service
        ListView list = activity.findViewById(R.id.listview);
        // A long press shows the edit bar with the select and delete actions.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 1, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_bar).getVisibility());
        click(activity.findViewById(R.id.select_all));
        server.answer("api.clinic.example/v4/family/del", 200, "null", "ok");
        // The reload after the delete returns only d1.
        server.answer("api.clinic.example/v4/family/my_doctor", 200, "{\"total\":1,\"list\":[{\"docid\":\"d1\",\"name\":\"张医生\",\"is_pay\":1,\"valid_days\":20}]}", "ok");
        click(activity.findViewById(R.id.del_ok));
        server.settle();
        // Only d2 is sent because d1 is still paid with 20 valid days.
        assertEquals("d2", server.last("/v4/family/del").fields.get("docid"));
        assertEquals(1, activity.doctors.size());
        assertEquals("张医生", activity.doctors.get(0).name);
    }
}
