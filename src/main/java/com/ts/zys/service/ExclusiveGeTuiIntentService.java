/*
 * Receives GeTui push events. Pass-through payloads are logged and acknowledged with a feedback
 * call. A payload with a fixed prefix goes to PassThroughHandler; any other payload is parsed as
 * JSON, and type "32" opens its link in APPWebActivity when the app is flagged alive, or stores
 * the link in preferences otherwise. Notification arrival and clicks, the client id and the
 * service pid are only logged; online state and command results are ignored.
 */
package com.ts.zys.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.ui.APPWebActivity;
import com.ts.zys.utils.push.PassThroughHandler;

import org.json.JSONObject;

public class ExclusiveGeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.i("getui onReceiveServicePid = " + pid);
    }

    @Override public void onReceiveOnlineState(Context context, boolean b) {}

    /**
     * 接收透传数据
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Payload bytes are turned into text with the platform default charset, both here and in
        // the handling below.
        Logger.i("getui receiver msgdata:" + "appid=" + appid + "\ntaskid=" + taskid + "\nmessageid=" + messageid
                + "\npkg=" + pkg + "\ncid=" + cid + "\npayload=" + (payload == null ? null : new String(payload)));

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The result of sendFeedbackMessage is only logged; handling goes on whatever it returns.
        Logger.i("getui result = " + result);

        try {
            // A null payload only logs an error, and an empty one is ignored.
            if (payload != null) {
                String data = new String(payload);
                if (!TextUtils.isEmpty(data)) {
                    // Payloads with this prefix are handled by PassThroughHandler alone and skip
                    // the JSON handling.
                    if (data.startsWith("FvOF")) {
                        new PassThroughHandler(context).passThroughAction(context, data, false);
                        return;
                    }

                    try {
                        if (data.length() != 0) {
                            // A payload that is not a JSON object throws and is caught just below,
                            // so the message is dropped after logging.
                            JSONObject obj = new JSONObject(data);
                            String t = obj.optString("type");
                            String link = obj.optString("link");
                            // Only type "32" is acted on; any other type, or a missing type, does
                            // nothing.
                            if ("32".equals(t)) {
                                //check app is alive
                                if (!PreferenceStore.make(context).getBooleanData("isAppAlived", false)) {
                                    PreferenceStore.make(context).setStringData("unlogin_pushmsg_notify_link", link);
                                } else {
                                    Intent intent = new Intent(context, APPWebActivity.class);
                                    intent.putExtra("link", link);
                                    intent.putExtra("title", "详情");
                                    // NEW_TASK is required because the activity is started from a
                                    // service context rather than from an activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.e("GTIntentService", "receiver payload = null");
            }
        } catch (Exception e) {
            // This outer catch keeps a failure in the branches above from leaving the callback.
            e.printStackTrace();
        }
    }

    /**
     * cid信息
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Logger.e("GTIntentService", "getui onReceiveClientId -> clientid = " + cid);
    }

    @Override public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        String appid = gtNotificationMessage.getAppid();
        String taskid = gtNotificationMessage.getTaskId();
        String messageid = gtNotificationMessage.getMessageId();
        String content = gtNotificationMessage.getContent();
        String pkg = gtNotificationMessage.getPkgName();
        String cid = gtNotificationMessage.getClientId();
        String title = gtNotificationMessage.getTitle();

        Logger.i("getui receiver msgdata:" + "appid=" + appid + "\ntaskid=" + taskid + "\nmessageid=" + messageid
                + "\npkg=" + pkg + "\ntitle=" + title + "\ncid=" + cid + "\npayload=" + new String(content));
    }

    @Override public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Logger.i("getui notify clicked..");
    }
}
