package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.NimMessage;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The lecture chat room: entered from the suspend bar, history, send, member notifications; its history screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {
    private ZYSApplication app;

    @Before
    public void setUp() {
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app1", "token"));
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.userInfo.uid = "1";
    }

    private static NimMessage said(String from, String text) {
        // Each message is made a second after the last, so their times are distinct and in
        // delivery order.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return NimStandIn.message("room1", SessionTypeEnum.ChatRoom, from, MsgTypeEnum.text, text, null);
    }

    private static NimMessage notice(NotificationType type, String... targets) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return NimStandIn.message("room1", SessionTypeEnum.ChatRoom, "room1", MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(type, new ArrayList<String>(Arrays.asList(targets)), null));
    }

    @Test
    public void entersFromTheSuspendBarAndChats() {
        // Two texts around a member-in notice: three delivered, and only the two texts become
        // rows.
        NimStandIn.deliver(said("doc5", "大家好"), notice(NotificationType.ChatRoomMemberIn, "app2"), said("app2", "医生好"));
        // With chatRoomOpen set, any host screen shows the suspend bar that leads back into the
        // room.
        app.chatRoomOpen = true;
        app.chatRoomId = "room1";
        app.chatRoomTitle = "育儿讲座";
        SystemMessageActivity host = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ((TextView) host.findViewById(R.id.page_tv_suspend_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent enter = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals("room1", enter.getStringExtra("account"));

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, enter).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        app.chatRoomOpen = false;
        assertEquals("育儿讲座", room.titleText.getText().toString());
        // The member-in notice is not kept as a message, so there are 2 rows.
        assertEquals(2, room.messages.size());
        assertEquals("大家好", room.messages.get(0).getContent());

        room.inputText.setText("请问发烧怎么办");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        room.findViewById(R.id.view_chat_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请问发烧怎么办", NimStandIn.sent().get(0).getContent());
        assertEquals("room1", NimStandIn.sent().get(0).getSessionId());

        NimStandIn.deliver(said("doc5", "多喝水"));
        shadowOf(Looper.getMainLooper()).idle();
        // 2 history rows, 1 sent and 1 received make 4.
        assertEquals(4, room.messages.size());

        // Mute and unmute aimed at app1, the logged-in account, toggle the banner. Neither adds a
        // row, so the count stays 4.
        NimStandIn.deliver(notice(NotificationType.ChatRoomMemberMuteAdd, "app1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.cannotInputText.getVisibility());
        assertEquals("暂不能发言", room.cannotInputText.getText().toString());
        NimStandIn.deliver(notice(NotificationType.ChatRoomMemberMuteRemove, "app1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.cannotInputText.getVisibility());
        assertEquals(4, room.messages.size());
    }

    @Test
    public void historyScreenListsTheRoomWithRoles() {
        // The exit notice is left out of the history, so two texts give 2 rows.
        NimStandIn.deliver(said("doc5", "开讲了"), notice(NotificationType.ChatRoomMemberExit, "app2"), said("app2", "谢谢"));
        Intent intent = new Intent(app, ChatRoomHistoryActivity.class);
        intent.putExtra("roomid", "room1");
        intent.putExtra("title", "育儿讲座");
        intent.putExtra("admin", "app9");
        // Speakers come as a comma-separated list; a message from doc5 is labelled "[主讲]".
        intent.putExtra("speaker", "doc5,doc6");
        ChatRoomHistoryActivity history = Robolectric.buildActivity(ChatRoomHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, history.messages.size());
        // Row 0 is built straight from the adapter, since no layout pass has run.
        View row = history.adapter.getView(0, null, history.listView);
        assertTrue(((TextView) row.findViewById(R.id.adapter_im_tv_content)).getText().toString().startsWith("[主讲] 开讲了"));
    }
}
