package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.personcenter.ChatMessage;
import com.ts.zys.bean.personcenter.Conversation;
import com.ts.zys.db.dao.ConversationStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;

import server.ServerRule;

/** Private messages: the conversations list, a conversation with send, kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Every test runs logged in as uid 77 with the nickname 小明.
     */
    @Before
    public void logIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        app.userInfo.nickname = "小明";
    }

    /**
     * Opens conversation 500 with 88 directly, without going through the list.
     */
    private static MessageDetailActivity openConversation() {
        Intent intent = new Intent().putExtra("from", 1).putExtra("rid", "500").putExtra("isAttentive", 0)
                .putExtra("hasNew", -1).putExtra("uid", "88").putExtra("uname", "王医生");
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    private MessageCenterActivity openList() throws Exception {
        // In 500 I (77) wrote to 88. In 501, 99 wrote to me, with a new message and as a friend.
        server.answer("talk-api.example/v4/talk/talk_list", 200, "[{\"id\":\"500\",\"uid\":\"77\",\"uname\":\"小明\",\"tuid\":\"88\","
                + "\"tuname\":\"王医生\",\"content\":\"我:你好\",\"has_new\":0,\"time\":\"2026-12-12 10:00\",\"attentive\":0},"
                + "{\"id\":\"501\",\"uid\":\"99\",\"uname\":\"李四\",\"tuid\":\"77\",\"content\":\"对方:在吗\",\"has_new\":1,"
                + "\"time\":\"2026-12-12 11:00\",\"attentive\":1}]", "ok");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        server.settle();
        return center;
    }

    @Test
    public void listsConversationsThenSendsAndKeepsMessages() throws Exception {
        MessageCenterActivity center = openList();
        assertEquals("77", server.last("/v4/talk/talk_list").fields.get("userid"));
        List<Conversation> saved = ConversationStore.getInstance(center).getConversations("77");
        assertEquals(2, saved.size());
        assertEquals("李四", saved.get(0).getUname());
        assertEquals("王医生", saved.get(1).getUname());
        // The "我:" prefix is stripped from the content and recorded as direction 1.
        assertEquals("你好", saved.get(1).getContent());
        assertEquals(1, saved.get(1).getDirection());
        // the second row (after the list header) opens 王医生's conversation
        ListView talks = center.findViewById(R.id.talkList);
        talks.performItemClick(null, 2, 0);
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("uid"));
        assertEquals("500", next.getStringExtra("rid"));

        server.answer("chat.example/v4/talk/talk_detail", 200, "[{\"relation_id\":\"500\",\"reply_id\":\"9001\","
                + "\"fromid\":\"88\",\"fname\":\"王医生\",\"content\":\"请讲\",\"ctype\":1,\"time\":\"10:01\"}]", "ok");
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        server.settle();
        // rid travels in the query string, not in the form fields.
        assertEquals("500", server.last("/v4/talk/talk_detail").query.replaceAll(".*rid=(\\d+).*", "$1"));
        assertEquals(1, detail.messages.size());
        assertEquals("请讲", detail.messages.get(0).getContent());

        server.answer("chat.example/v4/talk/im_sendmsg", 200, "{\"relation_id\":\"500\",\"reply_id\":\"9002\",\"send_time\":\"10:02\"}", "ok");
        EditText input = detail.findViewById(R.id.zys_et_msg_content);
        input.setText("好的");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.zys_tv_send).performClick();
        server.settle();
        assertEquals("88", server.last("/v4/talk/im_sendmsg").fields.get("tuid"));
        assertEquals("好的", server.last("/v4/talk/im_sendmsg").fields.get("content"));
        // One fetched message plus the one just sent makes 2.
        assertEquals(2, detail.messages.size());
        // The input box is cleared after a successful send.
        assertEquals("", input.getText().toString());
        // Back sets RESULT_OK and saves the newest message into the conversation's stored row.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Conversation last = ConversationStore.getInstance(detail).getConversations("77").get(1);
        assertEquals("好的", last.getContent());

        // opened again: both messages come from SQLite, nothing is fetched
        int requests = server.requests().size();
        MessageDetailActivity again = openConversation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, again.messages.size());
        assertEquals("好的", again.messages.get(1).getContent());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void conversationOpenedLoggedOutCloses() {
        ((ZYSApplication) RuntimeEnvironment.getApplication()).loggedIn = false;
        // Opening a conversation while logged out closes it at once.
        assertTrue(openConversation().isFinishing());
    }

    @Test
    public void anAddedFriendIsKeptAsAFriend() throws Exception {
        MessageCenterActivity center = openList();
        server.answer("talk-api.example/v4/talk/friend_add", 200, "null", "ok");
        // Adding a friend posts tuid and marks the stored relation attentive (1).
        center.addFriend("88", "王医生");
        server.settle();
        assertEquals("88", server.last("/v4/talk/friend_add").fields.get("tuid"));
        assertEquals(1, ConversationStore.getInstance(center).getAttentiveState("77", "88"));
    }

    @Test
    public void pushedMessageIsAddressedToMeAndAFailedVoiceCanBeResent() throws Exception {
        MessageDetailActivity detail = openConversation();
        // The push arrives as a broadcast with this action, and the message carries toid 77.
        Intent push = new Intent("com.ts.zys.atMsgDetailIng").putExtra("msg", "{\"fromid\":\"88\",\"toid\":\"77\","
                + "\"fname\":\"王医生\",\"relation_id\":\"500\",\"reply_id\":\"9100\",\"ctype\":\"1\",\"content\":\"复诊\",\"time\":\"11:00\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        ChatMessage received = detail.messages.get(detail.messages.size() - 1);
        assertEquals("复诊", received.getContent());
        assertEquals("77", received.getToId());

        // a voice message the server refuses is marked failed and offers a resend
        File voice = File.createTempFile("voice", ".amr");
        // The server refuses with status 500 and the message 发送失败.
        server.answer("chat.example/v4/talk/im_sendmsg", 500, "null", "发送失败");
        // voiceId is sent as sound_id.
        detail.voiceId = 1234;
        detail.onVoiceMessageReady(voice.getAbsolutePath(), "3");
        // Before the reply settles, the voice message is listed with status -1 while it is being
        // sent.
        assertEquals(-1, detail.messages.get(detail.messages.size() - 1).getStatus());
        server.settle();
        assertEquals("1234", server.last("/v4/talk/im_sendmsg").fields.get("sound_id"));
        ChatMessage failed = detail.messages.get(detail.messages.size() - 1);
        assertEquals(2, failed.getType());
        // After the failure it stays as a voice message (type 2) with status 0, shown with 重发.
        assertEquals(0, failed.getStatus());
        ListView list = detail.findViewById(R.id.zys_lv_chat_msgdetail);
        shadowOf(list).populateItems();
        TextView resend = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_status);
        assertEquals("重发", resend.getText().toString());
    }

    @Test
    public void deletedConversationsLeaveTheListButFriendsStay() throws Exception {
        MessageCenterActivity center = openList();
        ListView talks = center.findViewById(R.id.talkList);
        // A long press enters edit mode so select all and delete appear.
        center.onItemLongClick(talks, null, 1, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        center.findViewById(R.id.selectAllButton).performClick();
        server.answer("talk-api.example/v4/talk/talk_delete", 200, "null", "ok");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        center.findViewById(R.id.deleteButton).performClick();
        server.settle();
        // The ids are joined by commas in list order, 501 before 500.
        assertEquals("501,500", server.last("/v4/talk/talk_delete").fields.get("rid"));
        assertEquals(0, talks.getAdapter().getCount() - talks.getHeaderViewsCount() - talks.getFooterViewsCount());
        List<Conversation> saved = ConversationStore.getInstance(center).getConversations("77");
        // Deleted conversations stay in SQLite marked "del" and keep their friend flag.
        assertEquals("del", saved.get(0).getStatus());
        assertEquals(1, saved.get(0).getAttentive());
        ListView friends = (ListView) ((android.view.ViewGroup) center.findViewById(R.id.viewpager)).getChildAt(1)
                .findViewById(R.id.talkList);
        // The second page of the pager lists friends, and 李四 is still there.
        assertEquals(1, friends.getAdapter().getCount() - friends.getHeaderViewsCount() - friends.getFooterViewsCount());
    }
}
