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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/** Combined search (as the ask page opens it) and its more-questions list. */
@RunWith(RobolectricTestRunner.class)
public class IntegratedSearchActivityTest {
    /**
     * The combined search and the more-questions pages share this endpoint.
     */
    private static final String SEARCH = "api.example/v6/ext/search";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds a symptom answer (type zz) with one experience, one knowledge entry and one keyword.
     * The caller supplies the treatments.
     */
    private static String symptom(String treatments) {
        return "{\"type\":\"zz\",\"detail\":{\"name\":\"头痛\",\"treatments\":[" + treatments + "]},"
                + "\"experiences\":[{\"title\":\"头痛经验\",\"link\":\"http://app.example/e1\"}],"
                + "\"knowledges\":[{\"id\":\"k1\",\"title\":\"头痛怎么办\",\"doctor_name\":\"王医生\","
                + "\"answer_time\":\"3\",\"time_unit\":\"分钟\",\"content\":\"多休息\"}],"
                + "\"keywords\":[{\"word\":\"头痛\"}]}";
    }

    /**
     * Collects the text of every TextView under root, depth first, in child order.
     */
    private static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first TextView, depth first, whose text equals text, or null if there is none.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void askPageSearchShowsSortedSymptomPanelAndAllCards() throws Exception {
        // Five treatments, with counts 2, 9, 1, 5 and 3.
        server.answer(SEARCH, 200, symptom("{\"name\":\"感冒\",\"count\":2},{\"name\":\"偏头痛\",\"count\":9},"
                + "{\"name\":\"颈椎病\",\"count\":1},{\"name\":\"鼻窦炎\",\"count\":5},{\"name\":\"高血压\",\"count\":3}"), "ok");
        // type 1 matches how the ask page opens the search. It brings the feedback button that is
        // checked below.
        Intent intent = new Intent().putExtra("keyword", "头痛").putExtra("type", 1);
        IntegratedSearchActivity activity = Robolectric.buildActivity(IntegratedSearchActivity.class, intent).setup().get();
        server.settle();

        assertEquals("头痛", server.last("/v6/ext/search").fields.get("keywords"));
        // The total sums all five counts, 2+9+1+5+3 = 20, including the one the panel leaves out.
        assertEquals("共计20个病例",
                ((TextView) activity.findViewById(R.id.search_result_symptom_disease_numbers)).getText().toString());
        // 按病例数从多到少，面板只有四行
        assertEquals("偏头痛", ((TextView) activity.findViewById(R.id.search_result_symptom_item_count1_text)).getText().toString());
        assertEquals("鼻窦炎", ((TextView) activity.findViewById(R.id.search_result_symptom_item_count2_text)).getText().toString());
        assertEquals("高血压", ((TextView) activity.findViewById(R.id.search_result_symptom_item_count3_text)).getText().toString());
        // 颈椎病 has the lowest count, 1, so it is dropped from the four-row panel.
        assertEquals("感冒", ((TextView) activity.findViewById(R.id.search_result_symptom_item_count4_text)).getText().toString());

        // 第五个病例之后的卡片仍然显示：经验、反馈按钮（type 1）、相似问题、调查链接
        LinearLayout container = activity.findViewById(R.id.ask_doctor_other_main_container);
        List<String> shown = texts(container);
        assertTrue(shown.contains("头痛经验"));
        assertTrue(shown.contains("去 同病相连 边逛边等待"));
        assertTrue(shown.contains("其他用户也问过"));
        assertTrue(shown.contains("点击参与快速问医生满意度调查>>"));

        // The click goes to the parent of the label, since the label is found only by its text.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((View) withText(container, "查看更多相似问题").getParent()).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchQuestionListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("头痛", more.getStringExtra("keyword"));

        // 改关键字：输入页交回新词后重新搜索
        server.answer(SEARCH, 200, "{\"type\":\"no_back\"}", "ok");
        // Tapping the search box opens the input page rather than editing in place.
        activity.findViewById(R.id.act_search_result_searchbox).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchInputActivity.class.getName(), input.getComponent().getClassName());
        // The input page hands the new word back in the keyword extra, and that triggers a new
        // search.
        shadowOf(activity).receiveResult(input, android.app.Activity.RESULT_OK, new Intent().putExtra("keyword", "发烧"));
        server.settle();
        assertEquals("发烧", server.last("/v6/ext/search").fields.get("keywords"));
        // A no_back answer shows the hint text.
        assertEquals(View.VISIBLE, activity.hintText.getVisibility());
    }

    /**
     * Builds a mix answer with n questions numbered from from. For example, questions(10, 3) gives
     * q10 to q12 with titles 问题10 to 问题12.
     */
    private static String questions(int from, int n) {
        StringBuilder sb = new StringBuilder("{\"type\":\"mix\",\"questions\":[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":\"q").append(from + i).append("\",\"title\":\"问题")
                    .append(from + i).append("\"}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void moreQuestionsPageWithoutMatchesShowsNoRows() throws Exception {
        server.answer(SEARCH, 200, "{\"type\":\"no_back\"}", "ok");
        SearchQuestionListActivity activity = Robolectric.buildActivity(SearchQuestionListActivity.class,
                new Intent().putExtra("keyword", "头痛")).setup().get();
        server.settle();
        // The adapter counts two rows beyond the questions, hence the minus 2.
        assertEquals(0, activity.listView.getAdapter().getCount() - 2);
    }

    @Test
    public void moreQuestionsPageLoadsNextPageOnceWhileLoading() throws Exception {
        server.answer(SEARCH, 200, questions(0, 10), "ok");
        SearchQuestionListActivity activity = Robolectric.buildActivity(SearchQuestionListActivity.class,
                new Intent().putExtra("keyword", "头痛")).setup().get();
        server.settle();
        // The whole query string is compared, so field order, page=1 and substr=30 all matter. The
        // keyword is percent-encoded as UTF-8.
        assertEquals("keywords=%E5%A4%B4%E7%97%9B&page=1&substr=30", server.last("/v6/ext/search").query);
        assertEquals(10, activity.listView.getAdapter().getCount() - 2);

        server.answer(SEARCH, 200, questions(10, 3), "ok");
        int before = server.requests().size();
        // Reports all 12 adapter rows as visible, that is 10 questions plus the two extra rows, so
        // the end of the list is reached.
        activity.onScroll(activity.listView, 0, 12, 12);
        activity.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 上一页还在加载时不再重复请求
        activity.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        server.settle();
        // Two idle events while page 2 was in flight produced only one request.
        assertEquals(before + 1, server.requests().size());
        assertTrue(server.last("/v6/ext/search").query.contains("page=2"));
        // Page 2 appends its 3 questions to the 10 already shown.
        assertEquals(13, activity.listView.getAdapter().getCount() - 2);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Position 1 is the first question, q0, because position 0 is one of the extra rows.
        activity.listView.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail link ends in the question id.
        assertEquals("http://mobile.example/askg/posts_detail/q0", detail.getStringExtra("link"));
    }
}
