package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** Family doctors by keyword (as the related-questions page opens it) or by department. */
@RunWith(RobolectricTestRunner.class)
public class SearchByDiseaseActivityTest {
    /**
     * Requests are matched by path alone in the assertions below, so only this answer key carries
     * the host.
     */
    private static final String LIST = "api.health.example/v4/family/doctor_list";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds one page of the doctor list: n doctors numbered from `from`, with `total` reported.
     * For example, page(10, 1, 11) gives the single doctor "d10" with total 11. A comma goes
     * before every entry but the first.
     */
    private static String page(int from, int n, int total) {
        StringBuilder sb = new StringBuilder("{\"total\":" + total + ",\"list\":[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"docid\":\"d").append(from + i).append("\",\"name\":\"医生")
                    .append(from + i).append("\"}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void keywordSearchPagesAndOpensTheDoctorsPage() throws Exception {
        // The first page holds 10 of 11 doctors, so a second page remains to fetch.
        server.answer(LIST, 200, page(0, 10, 11), "ok");
        SearchByDiseaseActivity activity = Robolectric.buildActivity(SearchByDiseaseActivity.class,
                new Intent().putExtra("from", 1).putExtra("input", "头痛")).setup().get();
        server.settle();
        assertEquals("头痛", server.last("/v4/family/doctor_list").fields.get("keyword"));
        assertEquals("1", server.last("/v4/family/doctor_list").fields.get("page"));
        assertEquals(10, activity.doctors.size());

        server.answer(LIST, 200, page(10, 1, 11), "ok");
        // First visible row 5 plus 7 visible rows reaches 12, the list's full row count. Only the
        // idle state that follows is expected to fetch page 2.
        activity.onScroll(activity.listView, 5, 7, 12);
        activity.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.settle();
        assertEquals("2", server.last("/v4/family/doctor_list").fields.get("page"));
        assertEquals(11, activity.doctors.size());

        // Position 1 opens "d0", so list rows sit one place after the doctors they show.
        activity.listView.performItemClick(null, 1, 0);
        Intent index = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("d0", index.getStringExtra("docid"));
        assertEquals("6_1", index.getStringExtra("buy_path"));

        // 换关键字重新搜索：从第一页起，替换旧结果
        server.answer(LIST, 200, page(20, 0, 0), "ok");
        ((EditText) activity.findViewById(R.id.txt_search_keyword)).setText("发烧");
        // The clock moves on a second before each click, keeping it apart in time from the earlier
        // clicks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_right2).performClick();
        server.settle();
        assertEquals("发烧", server.last("/v4/family/doctor_list").fields.get("keyword"));
        assertEquals("1", server.last("/v4/family/doctor_list").fields.get("page"));
        // A page with total 0 replaces the old results: the list is hidden and the hint takes its
        // place.
        assertEquals(View.GONE, activity.listView.getVisibility());
        assertEquals("暂无相关医生，请调整搜索内容", activity.hintText.getText().toString());
    }

    @Test
    public void searchTappedBeforeTypingSendsNothing() throws Exception {
        server.answer(LIST, 200, page(0, 0, 0), "ok");
        SearchByDiseaseActivity activity = Robolectric.buildActivity(SearchByDiseaseActivity.class,
                new Intent().putExtra("from", 1)).setup().get();
        server.settle();
        // The page opened with no "input" extra, so the keyword box is empty and tapping search
        // must add no request.
        int before = server.requests().size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_right2).performClick();
        assertEquals(before, server.requests().size());
    }

    @Test
    public void departmentListSendsTheDepartment() throws Exception {
        // With "from" set to 2 the list is filtered by department. The "id" extra goes out as
        // dept_id and "cid" as cid, with no keyword.
        server.answer(LIST, 200, page(0, 2, 2), "ok");
        SearchByDiseaseActivity activity = Robolectric.buildActivity(SearchByDiseaseActivity.class,
                new Intent().putExtra("from", 2).putExtra("id", "7").putExtra("cid", "3")).setup().get();
        server.settle();
        assertEquals("7", server.last("/v4/family/doctor_list").fields.get("dept_id"));
        assertEquals("3", server.last("/v4/family/doctor_list").fields.get("cid"));
        assertEquals("家庭医生列表", activity.titleText.getText().toString());
        assertTrue(activity.doctors.size() == 2);
    }
}
