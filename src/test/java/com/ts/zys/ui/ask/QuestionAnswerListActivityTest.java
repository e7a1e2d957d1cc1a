package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.utils.SearchHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/** 按关键字列出问题，点开一条看详情；关键字记入搜索历史。 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerListActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void questionsForAKeywordAreListedAndOpen() throws Exception {
        server.answer("api.example/v3/ask/search_question", 200, "{\"total\":\"1\",\"tip\":\"\","
                + "\"items\":[{\"id\":\"31\",\"title\":\"感冒发烧怎么办\"}]}", "ok");
        QuestionAnswerListActivity list = Robolectric.buildActivity(QuestionAnswerListActivity.class,
                new Intent().putExtra("keyword", "感冒")).setup().get();
        server.settle();

        // The query is URL-encoded, so decode it before matching the keyword. The first page is
        // requested with 20 per page.
        String query = java.net.URLDecoder.decode(server.last("/v3/ask/search_question").query, "UTF-8");
        assertTrue(query, query.contains("keywords=感冒") && query.contains("page=1") && query.contains("count=20"));
        // The keyword becomes the newest search-history entry.
        assertEquals("感冒", SearchHistory.getInstance(list).getAll().get(0));
        // One result plus two extra rows the list adds; ListView counts header and footer views.
        assertEquals(1 + 1 + 1, list.listView.getCount());
        // 全部载入后底部是"已是最后"
        assertEquals(3, list.listView.getFooterType());
        assertEquals("已是最后", ((TextView) list.listView.vgLoading.findViewById(R.id.loading_button))
                .getText().toString());

        // Position 1 is the first question because position 0 is taken by the row before it.
        list.onItemClick(list.listView, null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.ask.QuestionInforActivity", detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("questionId"));
    }

    @Test
    public void noQuestionsShowsTheEmptyText() throws Exception {
        server.answer("api.example/v3/ask/search_question", 200,
                "{\"total\":\"0\",\"items\":[]}", "ok");
        QuestionAnswerListActivity list = Robolectric.buildActivity(QuestionAnswerListActivity.class,
                new Intent().putExtra("keyword", "无此病")).setup().get();
        server.settle();
        // With no results the list is hidden and the empty text quotes the keyword.
        assertEquals(View.GONE, list.listView.getVisibility());
        assertEquals("没有找到 “无此病” 相关的问题!", ((TextView) list.findViewById(
                R.id.question_answer_list_empty_text)).getText().toString());
    }
}
