package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;
import server.StandInServer;

/** My orders (InterrogationOrderActivity) and my consultations (MyAdvisoryActivity): their pages load and open details. */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryListsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void logIn() {
        // Each screen's requests read these fields, so the user must be logged in before the
        // screen is built.
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.uniqueId = "u7";
    }

    /**
     * Takes the intent Navigator sent through the application, checks its target, and builds the
     * activity from that same intent so its extras arrive. The server is settled before the looper
     * is idled, so the responses reach the UI.
     */
    private <T extends FragmentActivity> T open(Class<T> type) throws Exception {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), sent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, sent).setup().get();
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Gathers the given field from every request to the path, in order. A request without that
     * field adds null.
     */
    private List<String> sent(String path, String field) {
        List<String> values = new ArrayList<>();
        for (StandInServer.Received r : server.requests()) {
            if (r.path.equals(path)) values.add(r.fields.get(field));
        }
        return values;
    }

    private static Intent tapFirstRow(FragmentActivity activity, Class<?> page) {
        // Walks fragments breadth first, appending each one's children while looping, so pages
        // nested in a pager or tab host are found too. The list is copied because it grows during
        // the walk.
        List<Fragment> shown = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < shown.size(); i++) {
            Fragment f = shown.get(i);
            // The support library can return null from getFragments or hold null entries, so both
            // are checked.
            if (f != null && f.getChildFragmentManager().getFragments() != null) shown.addAll(f.getChildFragmentManager().getFragments());
            if (page.isInstance(f)) {
                BaseRefreshFragment<?> list = (BaseRefreshFragment<?>) f;
                // A RecyclerView creates no child views until it is measured and laid out. A fixed
                // 480x800 area is enough to show the first row.
                list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.recyclerView.layout(0, 0, 480, 800);
                list.recyclerView.getChildAt(0).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError(page + " not shown");
    }

    @Test
    public void ordersListThenDetails() throws Exception {
        // Answers are keyed by host and path, while the checks below match requests by path alone.
        server.answer("api.example/v8/ask/my_ask_doctor", 200,
                "{\"list\":[{\"order_id\":\"A1\",\"type\":\"1\",\"status\":\"进行中\",\"doc_info\":{\"doc_id\":\"d1\",\"doc_name\":\"王医生\"}}]}", "");
        server.answer("api.service.example/hlwyy/patient/my_order", 200,
                "{\"list\":[{\"oid\":\"V1\",\"doctor_name\":\"李医生\",\"status_name\":\"待就诊\"}]}", "");
        Navigator.toInterrogationOrder(RuntimeEnvironment.getApplication(), 1);
        InterrogationOrderActivity activity = open(InterrogationOrderActivity.class);
        List<String> types = sent("/v8/ask/my_ask_doctor", "type");
        // Each of the three order pages asks my_ask_doctor with its own type, 1, 3 and 2.
        assertTrue(types.contains("1") && types.contains("3") && types.contains("2"));
        assertEquals("7", server.last("/hlwyy/patient/my_order").fields.get("uid"));

        Intent details = tapFirstRow(activity, InterrogationOrderFragment.class);
        assertEquals("com.ts.zys.ui.mine.InterrogationOrderDetailsActivity", details.getComponent().getClassName());
        assertEquals("A1", details.getStringExtra("orderId"));
        Intent video = tapFirstRow(activity, VideoOutpatientOrderFragment.class);
        assertEquals("V1", video.getStringExtra("orderId"));
        // Video outpatient details are opened with type "4".
        assertEquals("4", video.getStringExtra("type"));
    }

    @Test
    public void myConsultationsLoadEveryPage() throws Exception {
        server.answer("api.example/v8/ask/myask", 200, "{\"list\":[]}", "");
        // Only the host differs from the order test. The path matched is the same.
        server.answer("service.example/v8/ask/my_ask_doctor", 200, "{\"list\":[]}", "");
        server.answer("api.example/hlwyy/patient/my_order", 200,
                "{\"list\":[{\"oid\":\"V2\",\"doctor_name\":\"李医生\",\"status_name\":\"已就诊\"}]}", "");
        Navigator.toMyRecordActivity(RuntimeEnvironment.getApplication(), 0);
        MyAdvisoryActivity activity = open(MyAdvisoryActivity.class);
        assertEquals("u7", server.last("/v8/ask/myask").fields.get("unique_id"));
        List<String> types = sent("/v8/ask/my_ask_doctor", "type");
        assertTrue(types.contains("1") && types.contains("3") && types.contains("2"));
        // get_groupid is requested with type jszx even though no answer is set for it.
        assertEquals("jszx", server.last("/v8/im/get_groupid").fields.get("type"));

        Intent web = tapFirstRow(activity, VideoOutpatientRecordFragment.class);
        // A video record row opens a web page, not a details screen.
        assertEquals("https://web.example/patient/inquiry", web.getStringExtra("link"));
    }
}
