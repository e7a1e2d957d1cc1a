package com.ts.zys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 聊天室悬浮提示条的显示状态变化（"intent_action_base_syspend_changed"，extra status）
 */
final class SuspendChangeReceiver extends BroadcastReceiver {
    private final BaseActivity activity;

    SuspendChangeReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "status" extra counts as false, so it hides the bar.
        if (intent.getBooleanExtra("status", false)) {
            // The show branch does not null-check suspendLayout. It relies on showSuspendView
            // leaving suspendLayout and suspendText set.
            activity.showSuspendView();
            activity.suspendLayout.setVisibility(View.VISIBLE);
            // The title is read when the broadcast arrives, so it matches the latest
            // setChatRoomQuickEnter call.
            activity.suspendText.setText(activity.application.chatRoomTitle);
        } else if (activity.suspendLayout != null) {
            activity.suspendLayout.setVisibility(View.GONE);
        }
    }
}
