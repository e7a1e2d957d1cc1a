package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** My questions: the list of my questions, and the notice after one was just asked. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listsMyQuestionsAfterTheSubmittedNotice() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u7";
        // Starts at 2 to show that opening the page resets it to 0.
        app.questionNoticeCount = 2;
        server.answer("api.example/v8/ask/myask", 200,
                "{\"list\":[{\"tid\":\"31\",\"title\":\"头痛怎么办\",\"status\":\"1\",\"time\":\"12-12\"}]}", "");
        // The "dialog" extra makes the page show the just-asked notice on open.
        MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class,
                new Intent().putExtra("dialog", true)).setup().get();
        server.settle();
        assertEquals("我的问题", activity.titleText.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("u7", server.last("/v8/ask/myask").fields.get("unique_id"));
        assertEquals(0, app.questionNoticeCount);
        // The page marks itself visible while open.
        assertTrue(app.questionPageVisible);
        ListView list = activity.findViewById(R.id.frag_advisory_list_lv);
        // Header and footer rows are excluded from the count, leaving the one question.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
