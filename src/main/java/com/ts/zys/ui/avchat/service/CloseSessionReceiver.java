package com.ts.zys.ui.avchat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.zys.ui.avchat.AvChatController;

/**
 * 网页端结束视频问诊（intent_action_closesession_avchat_by_web）时挂断
 */
class CloseSessionReceiver extends BroadcastReceiver {

    private final AVChatService service;

    CloseSessionReceiver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast delivered here ends the call with reason HANG_UP_BY_WEB; the intent itself
        // is not inspected.
        service.hangUp(AvChatController.HANG_UP_BY_WEB);
    }
}
