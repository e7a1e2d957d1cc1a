package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.view.WaderListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** A drug's comments and its medication guide, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MedicineListsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void commentsOfADrugAreListedUpToTheLastPage() throws Exception {
        // total is 2 and both rows arrive on the first page, so there is no further page.
        server.answer("api.example/v4/drug/iiy_comment_list", 200, "{\"total\":2,\"list\":["
                + "{\"username\":\"小王\",\"disease\":\"感冒\",\"score\":4,\"content\":\"有效\"},"
                + "{\"username\":\"小李\",\"disease\":\"发烧\",\"score\":3,\"content\":\"一般\"}]}", "ok");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineCommentListActivity.class);
        intent.putExtra("id", "9");
        MedicineCommentListActivity activity =
                Robolectric.buildActivity(MedicineCommentListActivity.class, intent).setup().get();
        server.settle();

        // The drug id from the intent is sent as id in the query.
        assertTrue(server.last("/v4/drug/iiy_comment_list").query.contains("id=9"));
        // The adapter counts two rows beyond the comments, hence the minus 2.
        assertEquals(2, activity.listView.getAdapter().getCount() - 2);
        // Footer type 3 is what the list reports once both rows of the total have loaded.
        assertEquals(3, activity.listView.getFooterType());
        assertEquals("全部点评", activity.titleText.getText().toString());
    }

    @Test
    public void aGuideOpensItsQuestionAndBadDataShowsTheHint() throws Exception {
        server.answer("api.example/v4/drug/drug_guide", 200, "{\"total\":1,\"list\":["
                + "{\"title\":\"饭前还是饭后吃\",\"question_id\":\"301\"}]}", "ok");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineGuideListActivity.class);
        intent.putExtra("keyword", "阿莫西林");
        MedicineGuideListActivity activity =
                Robolectric.buildActivity(MedicineGuideListActivity.class, intent).setup().get();
        server.settle();
        WaderListView list = activity.listView;
        // Position 1 is the first guide, because position 0 is an extra row. Its question_id goes
        // to the question page as questionId.
        list.performItemClick(null, 1, 1);
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.ask.QuestionInforActivity", question.getComponent().getClassName());
        assertEquals("301", question.getStringExtra("questionId"));

        // A fresh activity is built from the same intent. An answer without list or total leaves
        // it empty, so the hint reads 暂无数据.
        server.answer("api.example/v4/drug/drug_guide", 200, "{\"x\":1}", "ok");
        activity = Robolectric.buildActivity(MedicineGuideListActivity.class, intent).setup().get();
        server.settle();
        assertEquals("暂无数据", ((TextView) activity.hintText).getText().toString());
    }
}
