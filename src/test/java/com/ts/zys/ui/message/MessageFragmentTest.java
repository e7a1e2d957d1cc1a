package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ts.zys.R;
import com.ts.zys.ui.index.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Recent chats in the message screen: rows, routing, delete, the tab badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MessageActivity activity;
    private MessageFragment fragment;

    @Before
    public void setUp() {
        // Clears NIM state left by earlier tests, so only the four sessions below reach the list.
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app1", "token"));
        // Four P2P sessions arrive, but only three are listed: the tests below open doc7,
        // system_message and ext_mother_circle, which leaves ext_other out.
        NimStandIn.deliver(NimStandIn.message("doc7", SessionTypeEnum.P2P, "doc7", MsgTypeEnum.text, "你好", null));
        NimStandIn.deliver(NimStandIn.message("system_message", SessionTypeEnum.P2P, "system_message", MsgTypeEnum.text, "{}", null));
        NimStandIn.deliver(NimStandIn.message("ext_mother_circle", SessionTypeEnum.P2P, "ext_mother_circle", MsgTypeEnum.text, "{}", null));
        NimStandIn.deliver(NimStandIn.message("ext_other", SessionTypeEnum.P2P, "ext_other", MsgTypeEnum.text, "x", null));
        // Delivers the messages before the activity is built, so the fragment's first load of
        // recent contacts already sees them.
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Runs the fragment's load and its badge broadcast, which the tests read straight after
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.act_more_service_ll_content);
    }

    /**
     * Clicks the row for contactId and returns the activity that click started, or null if it
     * started none.
     */
    private Intent clickRow(String contactId) {
        for (int i = 0; i < fragment.recentContacts.size(); i++) {
            if (fragment.recentContacts.get(i).getContactId().equals(contactId)) {
                ListView list = fragment.listView;
                // The list position is one past the row's index in recentContacts, and the id is
                // that index.
                fragment.onItemClick(list, null, i + 1, i);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reached when the contact was filtered out of the list.
        throw new AssertionError(contactId + " not listed");
    }

    @Test
    public void listsRecentChatsAndSendsTheBadge() {
        // A missing title view gives null here, so the assertion fails plainly instead of
        // throwing.
        assertEquals("消息", activity.findViewById(R.id.title_tv_text) == null ? null
                : ((android.widget.TextView) activity.findViewById(R.id.title_tv_text)).getText().toString());
        assertEquals(3, fragment.recentContacts.size());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = null;
        // The last matching broadcast wins, so the badge checked is the most recent one. If none
        // was sent, badge stays null and the next line throws.
        for (Intent intent : broadcasts) {
            if ("intent_action_login_tab_newnumber_for_look_doctor".equals(intent.getAction())) badge = intent;
        }
        // The count arrives as the string "3", the same number as the listed rows.
        assertEquals("3", badge.getStringExtra("newmsg"));
    }

    @Test
    public void eachRowOpensItsScreen() {
        assertEquals(SystemMessageActivity.class.getName(), clickRow("system_message").getComponent().getClassName());
        assertEquals(MotherNoticeActivity.class.getName(), clickRow("ext_mother_circle").getComponent().getClassName());
        Intent chat = clickRow("doc7");
        assertEquals("com.ts.zys.ui.message.ImChatActivity", chat.getComponent().getClassName());
        assertEquals("doc7", chat.getStringExtra("account"));
        assertTrue(chat.getBooleanExtra("can_input", false));
    }

    @Test
    public void endedConsultationOpensWithoutInput() {
        // The value of op is itself a JSON string inside data, which is why it is escaped twice.
        // Its key "end" marks an ended consultation.
        String end = "{\"type\":0,\"data\":{\"op\":\"{\\\"key\\\":\\\"end\\\"}\"}}";
        assertTrue(MessageFragment.isEndMessage(end));
        assertFalse(MessageFragment.isEndMessage("{\"type\":0,\"data\":{\"op\":\"{\\\"key\\\":\\\"delay\\\"}\"}}"));
        // Input that is not JSON gives false rather than an exception.
        assertFalse(MessageFragment.isEndMessage("not json"));
    }

    @Test
    public void longPressDeletesTheChat() {
        int row = -1;
        for (int i = 0; i < fragment.recentContacts.size(); i++) {
            if (fragment.recentContacts.get(i).getContactId().equals("doc7")) row = i;
        }
        // Same offset as in clickRow: position row + 1, id row.
        fragment.onItemLongClick(fragment.listView, null, row + 1, row);
        fragment.deleteDialog.findViewById(R.id.dialog_message_delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.recentContacts.size());
        // The chat must also be gone from NIM's recent contacts, not only from the fragment's
        // list.
        for (RecentContact contact : NimStandIn.recentContacts()) {
            assertFalse("doc7".equals(contact.getContactId()));
        }
    }
}
