package com.ts.zys.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.db.ImUserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Incoming NIM messages become a notification titled with the local friend's name. */
@RunWith(RobolectricTestRunner.class)
public class YunxinMessageReceiverTest {

    /**
     * Wraps the messages the way the receiver reads them: an ArrayList under the NIM broadcast
     * extra, sent with the app's custom-notification action.
     */
    private static Intent broadcast(IMMessage... messages) {
        ArrayList<IMMessage> list = new ArrayList<IMMessage>();
        for (IMMessage message : messages) list.add(message);
        return new Intent("com.ts.zys.ACTION.RECEIVE_CUSTOM_NOTIFICATION").putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", list);
    }

    @Test
    public void aDoctorMessageNotifiesWithTheFriendName() {
        // The chat list's statics outlive the tests that showed it.
        com.ts.zys.ui.message.MessageFragment.visible = false;
        com.ts.zys.ui.message.MessageFragment.currentChatAccount = null;
        Application app = RuntimeEnvironment.getApplication();
        // another test may leave the message tab resumed (static state of the one JVM)
        com.ts.zys.ui.message.MessageFragment.visible = false;
        com.ts.zys.ui.message.MessageFragment.currentChatAccount = null;
        // The current uid "42" keys the friend table, so the friend added below is found only
        // while this uid is set.
        PreferenceStore.make(app).setStringData("uid", "42");
        FriendInfo friend = new FriendInfo();
        friend.setAccount("doc7");
        friend.setName("王医生");
        ImUserDao.getInstance(app).addorUpdateUser("42", friend);

        // Neither a notification-type message nor a text from an account with no stored friend may
        // post anything, so the count stays 0.
        new YunxinMessageReceiver().onReceive(app, broadcast(
                NimStandIn.message("doc7", SessionTypeEnum.P2P, "doc7", MsgTypeEnum.notification, "", null),
                NimStandIn.message("ext_other", SessionTypeEnum.P2P, "ext_other", MsgTypeEnum.text, "x", null)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // A text from a stored friend posts exactly one notification, titled with the friend's
        // stored name rather than the account.
        new YunxinMessageReceiver().onReceive(app, broadcast(
                NimStandIn.message("doc7", SessionTypeEnum.P2P, "doc7", MsgTypeEnum.text, "你好", null)));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("王医生", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
