package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** System messages and mother-circle notices: listed from NIM, each opens its target. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Before
    public void setUp() {
        // Clears NIM state so messages from another test are not listed.
        NimStandIn.reset();
    }

    private static IMMessage from(String session, String content, long time) {
        // time is added to the clock rather than set, so it adds up. Calls of 1000 and then 2000
        // stamp the messages 1 s and 3 s after the start.
        ShadowSystemClock.advanceBy(Duration.ofMillis(time));
        return NimStandIn.message(session, SessionTypeEnum.P2P, session, MsgTypeEnum.text, content, null);
    }

    @Test
    public void systemMessagesListAndOpenTheirLink() {
        NimStandIn.deliver(from("system_message", "{\"type\":1,\"data\":{\"title\":\"活动\",\"content\":\"新活动\",\"link\":\"http://m.example/a\"}}", 1000));
        // Content that is not JSON is dropped, which leaves one listed message.
        NimStandIn.deliver(from("system_message", "not json", 2000));
        shadowOf(Looper.getMainLooper()).idle();
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统消息", activity.titleText.getText().toString());
        assertEquals(1, activity.messages.size());

        // The row's click listener is attached in getView, so a freshly created row view can be
        // clicked without any layout.
        activity.adapter.getView(0, null, activity.listView).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://m.example/a", web.getStringExtra("link"));
    }

    @Test
    public void motherNoticesStayNewestFirstAndOpenThePost() {
        NimStandIn.deliver(from("ext_mother_circle", "{\"datatype\":\"topic\",\"topicid\":\"5\"}", 1000));
        NimStandIn.deliver(from("ext_mother_circle", "{\"datatype\":\"comment\",\"topicid\":\"6\",\"commentid\":\"9\"}", 2000));
        shadowOf(Looper.getMainLooper()).idle();
        MotherNoticeActivity activity = Robolectric.buildActivity(MotherNoticeActivity.class).setup().get();
        // Idles two seconds of clock, not just the tasks already due, so posted loading within
        // that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, activity.noticeList.size());
        // The comment arrived later, so it sorts first.
        assertEquals("6", activity.noticeList.get(0).getTopicid());

        // Position 1 with id 0 selects the first notice.
        activity.onItemClick(activity.listView, null, 1, 0);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals("6", post.getStringExtra("tid"));
        // A comment notice passes both its topic id and its comment id.
        assertEquals("9", post.getStringExtra("cid"));
    }
}
