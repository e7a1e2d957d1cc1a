package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/** Drugs: the related-drug tabs and list, a drug's detail, collecting it, its comments tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchMedicineTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds one page of drugs numbered from `from`: id "d<n>", name "药<n>". For example, page(10,
     * 2, 12) gives d10 and d11 with total 12.
     */
    private static String page(int from, int n, int total) {
        StringBuilder sb = new StringBuilder("{\"total\":" + total + ",\"list\":[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":\"d").append(from + i).append("\",\"name\":\"药")
                    .append(from + i).append("\",\"company\":\"药厂\"}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void tabsListDrugsPageByPageAndOpenTheDetail() throws Exception {
        // The first page holds 10 of 12 drugs, leaving a second page.
        server.answer("api.example/v4/drug/iiy_drug_list", 200, page(0, 10, 12), "ok");
        SearchMedicineTabActivity tabs = Robolectric.buildActivity(SearchMedicineTabActivity.class,
                new Intent().putExtra("name", "感冒")).setup().get();
        assertEquals("感冒-相关药品", ((TextView) tabs.findViewById(R.id.top_title_text)).getText().toString());
        // 标签页把关键字与类型交给列表页
        SearchMedicineListActivity list = Robolectric.buildActivity(SearchMedicineListActivity.class,
                new Intent().putExtra("keyword", "感冒").putExtra("type", "0")).setup().get();
        server.settle();
        assertEquals("感冒", server.last("/v4/drug/iiy_drug_list").fields.get("keyword"));
        assertEquals("0", server.last("/v4/drug/iiy_drug_list").fields.get("type"));
        assertEquals("1", server.last("/v4/drug/iiy_drug_list").fields.get("page"));
        assertEquals(10, list.medicines.size());

        // 滚到底：取第二页，取完后不再请求
        server.answer("api.example/v4/drug/iiy_drug_list", 200, page(10, 2, 12), "ok");
        // Rows 3 to 10 of 12 are visible. The idle state that follows fetches page 2.
        list.onScroll(list.listView, 3, 8, 12);
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.settle();
        assertEquals("2", server.last("/v4/drug/iiy_drug_list").fields.get("page"));
        // 10 + 2 = 12 reaches the reported total, so no page is left.
        assertEquals(12, list.medicines.size());
        // With every drug loaded, reaching the bottom again (5 + 9 = 14 of 14 rows) must send no
        // request.
        int before = server.requests().size();
        list.onScroll(list.listView, 5, 9, 14);
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.settle();
        assertEquals(before, server.requests().size());

        // Position 1 opens the first drug, "d0", so rows sit one place after their drugs.
        list.listView.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchMedicineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d0", detail.getStringExtra("id"));
        assertEquals("药0", detail.getStringExtra("name"));
    }

    @Test
    public void detailLoadsItselfAndCollectsAndUncollects() throws Exception {
        // The user must be logged in; uid 77 is sent as userid on the detail and collect calls.
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        // Each field drives a shown value: price 12.5 shows as ￥12.5, insurance 1 as 医保 and
        // prescription 0 as 非处方. Because collected is 0, the first tap on the title button
        // collects.
        server.answer("api.example/v4/drug/iiy_drug_detail", 200, "{\"id\":\"d0\",\"name\":\"药0\",\"price\":12.5,"
                + "\"insurance\":1,\"prescription\":0,\"score\":\"4\",\"collected\":0,\"company\":\"药厂\"}", "ok");
        SearchMedicineDetailActivity activity = Robolectric.buildActivity(SearchMedicineDetailActivity.class,
                new Intent().putExtra("id", "d0").putExtra("name", "药0")).setup().get();
        server.settle();
        assertEquals("d0", server.last("/v4/drug/iiy_drug_detail").fields.get("id"));
        assertEquals("77", server.last("/v4/drug/iiy_drug_detail").fields.get("userid"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.medicine_detail_content).getVisibility());
        assertEquals("￥12.5", ((TextView) activity.findViewById(R.id.tv_medicine_detail_price)).getText().toString());
        assertEquals("医保", ((TextView) activity.findViewById(R.id.tv_medicine_detail_insurance)).getText().toString());
        assertEquals("非处方", ((TextView) activity.findViewById(R.id.tv_medicine_detail_recipe)).getText().toString());
        assertEquals("药厂", ((TextView) activity.findViewById(R.id.medicine_overview_company)).getText().toString());

        server.answer("api.example/v4/drug/iiy_add_collect", 200, "{}", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.title_iv_right).performClick();
        server.settle();
        assertEquals("d0", server.last("/v4/drug/iiy_add_collect").fields.get("drug_id"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        server.answer("api.example/v4/drug/iiy_collect_del", 200, "{}", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The same button now removes the collection, sending the user id.
        activity.findViewById(R.id.title_iv_right).performClick();
        server.settle();
        assertEquals("77", server.last("/v4/drug/iiy_collect_del").fields.get("userid"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        // 点评页第一次打开时才取点评；"我要点评"打开写点评页
        server.answer("api.example/v4/drug/iiy_comment_list", 200,
                "{\"total\":1,\"list\":[{\"username\":\"张三\",\"content\":\"有效\",\"score\":5}]}", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Comments are fetched on the tab's first opening, with the drug id in the query string
        // rather than the form fields.
        activity.findViewById(R.id.rb_medicine_detail_tab_02).performClick();
        server.settle();
        assertTrue(server.last("/v4/drug/iiy_comment_list").query.contains("id=d0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_review_container).getVisibility());
        View review = activity.findViewById(R.id.fragment_review_container);
        // One comment in the answer gives one row.
        assertEquals(1, ((LinearLayout) review.findViewById(R.id.medicine_section_list)).getChildCount());
        review.findViewById(R.id.medicine_section_other).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicineAddCommentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("d0", add.getStringExtra("id"));
    }
}
