package com.ts.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.ui.mine.FeedBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;
import server.StandInServer;

/** The base screen, through the feedback screen that is built on it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * The stub is keyed by host and path, while last() below takes the path alone.
     */
    private static final String FEEDBACK = "api.example/common/feedback/add";

    @Rule
    public final ServerRule server = new ServerRule();

    private FeedBackActivity open() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.act_feedback_et_content)).setText("页面打不开");
        ((EditText) activity.findViewById(R.id.act_feedback_et_phone)).setText("13800000000");
        return activity;
    }

    private void submit(FeedBackActivity activity) {
        // Every submit first moves the clock on by a second, so two submits in a row never share a
        // timestamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.act_feedback_tv_submit).performClick();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        server.answer(FEEDBACK, 200, "null", "ok");
        FeedBackActivity activity = open();
        assertEquals("意见反馈", activity.titleText.getText().toString());

        submit(activity);
        // Waits for the request and its reply to be handled before anything is checked.
        server.settle();

        StandInServer.Received sent = server.last("/common/feedback/add");
        assertEquals("页面打不开", sent.fields.get("content"));
        // The phone number is sent under the key email, and type is always 62.
        assertEquals("13800000000", sent.fields.get("email"));
        assertEquals("62", sent.fields.get("type"));
        assertTrue(activity.isFinishing());
        assertEquals("谢谢你的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyContentSendsNothing() throws Exception {
        FeedBackActivity activity = open();
        ((EditText) activity.findViewById(R.id.act_feedback_et_content)).setText("");
        submit(activity);
        server.settle();

        // Empty content is refused before any request is made; the only feedback is the toast.
        assertEquals(0, server.requests().size());
        assertEquals("请输入反馈意见的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noDataCodeShowsTheHintInPlaceOfTheData() throws Exception {
        // Code 5000 puts the message in the page hint, hides the data layout and keeps the screen
        // open.
        server.answer(FEEDBACK, 5000, "null", "暂无数据");
        FeedBackActivity activity = open();
        submit(activity);
        server.settle();

        TextView hint = activity.findViewById(R.id.page_tv_hint);
        assertEquals("暂无数据", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, activity.dataLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void code400ShowsTheServersMessage() throws Exception {
        server.answer(FEEDBACK, 400, "null", "内容含有敏感词");
        FeedBackActivity activity = open();
        submit(activity);
        server.settle();

        assertEquals("内容含有敏感词", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerAsksForTheNetwork() throws Exception {
        FeedBackActivity activity = open();
        // With the server stopped, the request cannot connect. That failure shows only a toast,
        // and no page hint view is added.
        server.server.stop();
        submit(activity);
        server.settle();

        assertEquals("加载失败，请设置网络", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.page_tv_hint));
    }

    @Test
    public void aRequestInFlightIsNotSentTwice() throws Exception {
        // A 400 keeps the screen open, so a later submit can still be sent.
        server.answer(FEEDBACK, 400, "null", "稍后再试");
        FeedBackActivity activity = open();
        submit(activity);
        submit(activity);
        server.settle();
        // The second submit happened while the first was unanswered, so only one request went out.
        assertEquals(1, server.requests().size());

        submit(activity);
        server.settle();
        // Once the first reply has been handled, a submit is sent again.
        assertEquals(2, server.requests().size());
    }
}
