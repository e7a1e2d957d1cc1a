/*
 * Turns instant-message broadcasts into local alerts. onReceive reads a list of received items
 * from the intent and takes each item's session id. Custom messages that isForThisApp rejects are
 * dropped, and so are notification-type messages. Each remaining session id that passes the prefix
 * filter then gives either sound and vibration alone or a full notification that opens the main
 * activity. Both onReceive and isForThisApp read the current user id from preferences under "uid".
 */
package com.ts.zys.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvivel.libs.notification.NotificationBuilder;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.db.ImUserDao;
import com.ts.zys.ui.message.MessageFragment;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Custom message broadcast receiving
 */
public class YunxinMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Logs an action name built from the package name; the intent's real action is not
            // read.
            Logger.i("action=" + context.getPackageName()
                    + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
            // The list is untyped because one batch can mix CustomNotification and IMMessage
            // items; a null or empty extra skips all work.
            List<?> messages = (List<?>) intent
                    .getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

            if (messages != null && messages.size() > 0) {
                for (Object object : messages) {
                    // Stays null for items of any other type, so the isEmpty check below skips
                    // them.
                    String showNotityType = null;
                    if (object instanceof CustomNotification) {
                        Logger.i("==========customnotification");
                        showNotityType = ((CustomNotification) object)
                                .getSessionId();
                    } else if (object instanceof IMMessage) {
                        Logger.i("==========immmesag");
                        showNotityType = ((IMMessage) object).getSessionId();
                        IMMessage message = (IMMessage) object;

                        if (message.getMsgType() == MsgTypeEnum.custom) {
                            try {
                                // A false result from isForThisApp skips this message;
                                // isForThisApp catches its own parse errors and returns false, so
                                // a bad attachment also skips it.
                                if (!isForThisApp(context, message))
                                    continue;
                            } catch (Exception e) {
                            }
                        }
                        // Notification-type messages never raise an alert.
                        if (message.getMsgType() == MsgTypeEnum.notification)
                            continue;
                    }
                    if (!TextUtils.isEmpty(showNotityType)) {
                        // Ids that do not start with "ext" always pass; ids that do start with it
                        // pass only when their lower-case form starts with one of the two fixed
                        // prefixes.
                        if (!showNotityType.startsWith("ext")
                                || showNotityType.toLowerCase(Locale.getDefault()).startsWith("ext_bg9jyw")
                                || showNotityType.toLowerCase(Locale.getDefault()).startsWith("ext_z2vuzx")) {
                            // While the message list screen is showing, only sound and vibration
                            // are given, never a status-bar entry.
                            if (MessageFragment.visible)
                                new NotificationBuilder(context).sendOnlySoundAndVibrate();
                            else {
                                // The same applies when the message belongs to the chat that is
                                // open.
                                if (showNotityType.equals(MessageFragment.currentChatAccount))
                                    new NotificationBuilder(context).sendOnlySoundAndVibrate();
                                else {
                                    // Falls back to an empty uid, so the friend list comes from
                                    // the local database for whatever user that key gives.
                                    String userId = PreferenceStore.make(context).getStringData("uid", "");
                                    // 读取手机本地的好友列表
                                    List<FriendInfo> userInfos = ImUserDao.getInstance(context).getImUsers(userId);
                                    // Default title, kept when no friend's account matches or the
                                    // matching friend has an empty name; for example, session
                                    // "abc" not found in the list gives this default.
                                    String nickName = "快速问医生";
                                    // Linear scan; the first friend whose account equals the
                                    // session id wins.
                                    for (int j = 0; j < userInfos.size(); j++) {
                                        if (showNotityType.equals(userInfos.get(j).getAccount())) {
                                            nickName = !TextUtils.isEmpty(userInfos.get(j).getName()) ? userInfos.get(j).getName() : "快速问医生";
                                            break;
                                        }
                                    }
                                    Intent msgIntent = new Intent();
                                    msgIntent.setClassName(context, "com.ts.zys.ui.MainActivity");
                                    // The receiver's context is not an activity, so the started
                                    // activity needs a new task.
                                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    new NotificationBuilder(context).setIntent(msgIntent).setTitle(nickName).setContent("你收到一条新消息").send();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One try wraps the whole loop, so an exception on one item stops the rest of the
            // batch.
            e.printStackTrace();
        }
    }

    /**
     * 判断附件中tip的for字段是否包含本app用户,是则return true,否则false
     */
    private static boolean isForThisApp(Context context, IMMessage message) {
        // Starts false, so a missing attachment, a type other than 0, a missing "data" object or
        // any parse error all mean not for this app.
        boolean inFor = false;
        try {
            // The attachment is turned into JSON text and parsed again to read its fields.
            JSONObject jresult = new JSONObject(message.getAttachment().toJson(false));
            int ty = jresult.optInt("type");
            if (ty == 0) {
                JSONObject jdata = jresult.optJSONObject("data");
                JSONObject tip = jdata.optJSONObject("tip");
                if (tip != null) {
                    String fors = tip.optString("for");
                    if (fors != null) {
                        // Tests for the substring "app" plus the uid; for example, uid 42 and a
                        // "for" value "app42,app7" gives true.
                        inFor = fors.contains("app" + PreferenceStore.make(context).getStringData("uid", ""));
                    }
                }
            }
        } catch (Exception e) {
        }

        return inFor;
    }
}
