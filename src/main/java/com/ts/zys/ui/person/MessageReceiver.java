package com.ts.zys.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 推送来的私聊：列表页刷新会话，私聊页收下这条消息（extra "msg" 为消息 JSON） */
class MessageReceiver extends BroadcastReceiver {
    private MessageCenterActivity center;
    private MessageDetailActivity detail;

    MessageReceiver(MessageCenterActivity center) {
        this.center = center;
    }

    MessageReceiver(MessageDetailActivity detail) {
        this.detail = detail;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only one of center and detail is set, chosen by the constructor; the list page refreshes
        // and ignores the message.
        if (center != null) {
            center.refreshList();
        } else {
            MessageDetailActivity.handleIncomingMessage(detail, intent.getStringExtra("msg"));
        }
    }
}
