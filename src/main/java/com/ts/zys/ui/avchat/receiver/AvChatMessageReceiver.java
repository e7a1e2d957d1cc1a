/*
 * Handles an incoming audio or video call broadcast by reading the AVChatData stored under
 * "avChatData", marking AVChatHelper as in a call, and opening the incoming-call screen through
 * Navigator with an AVChatBean that describes the caller. The bean is parsed from the call's extra
 * JSON when there is one, otherwise it is a placeholder with a generic doctor name.
 */
package com.ts.zys.ui.avchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.libs.tools.ToastUtils;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.avchat.AVChatBean;
import com.ts.zys.ui.avchat.AVChatHelper;

/**
 * 视频聊天的消息接收
 */
public class AvChatMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (intent != null ) {
            AVChatData data = (AVChatData) intent.getSerializableExtra("avChatData");
            // A missing call payload stops here with an error toast, so no screen opens and the
            // chatting flag stays unchanged.
            if(data == null){
                ToastUtils.showToastShort(context, "通话连接异常，请联系客服，异常码：602");
                return;
            }
            String extra = data.getExtra();
            try {
                // Setting the flag before any parsing keeps it true on every path that opens the
                // screen, including the catch below.
                AVChatHelper.getInstance().setAVChatting(true);
                if(!TextUtils.isEmpty(extra)) {
                    // Malformed JSON throws here and falls into the catch, which builds the same
                    // placeholder bean as the empty-extra branch.
                    AVChatBean avChatBean = JSONObject.parseObject(extra, AVChatBean.class);
                    AVChatHelper.getInstance().setAVChatting(true);
                    Navigator.toInComingAVChatActivity(context, data, avChatBean);
                }else {
                    AVChatBean avChatBean = new AVChatBean();
                    AVChatBean.DoctorInfo doctorInfo = new AVChatBean.DoctorInfo();
                    doctorInfo.setClinic_name("");
                    doctorInfo.setName("医生");
                    avChatBean.setInfo(doctorInfo);
                    // The call's account becomes the openid, so the screen still knows the caller
                    // without extra data.
                    avChatBean.setOpenid(data.getAccount());
                    Navigator.toInComingAVChatActivity(context, data, avChatBean);
                }
            }catch (Exception e){
                AVChatHelper.getInstance().setAVChatting(true);
                AVChatBean avChatBean = new AVChatBean();
                AVChatBean.DoctorInfo doctorInfo = new AVChatBean.DoctorInfo();
                doctorInfo.setClinic_name("");
                doctorInfo.setName("医生");
                avChatBean.setInfo(doctorInfo);
                avChatBean.setOpenid(data.getAccount());
                Navigator.toInComingAVChatActivity(context, data, avChatBean);
            }
        }
    }
}
