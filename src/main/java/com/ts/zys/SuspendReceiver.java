package com.ts.zys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Fragment中聊天室悬浮提示条的显示状态变化
 */
final class SuspendReceiver extends BroadcastReceiver {
    private final BaseFragment fragment;

    SuspendReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no root view there is nothing to show or hide. Broadcasts before the view exists
        // are dropped, so the bar only follows later broadcasts.
        if (fragment.rootView == null) {
            return;
        }
        if (intent.getBooleanExtra("status", false)) {
            // The show branch relies on ensureSuspendView leaving suspendLayout and suspendText
            // set.
            fragment.ensureSuspendView();
            fragment.suspendLayout.setVisibility(View.VISIBLE);
            // The title is read when the broadcast arrives, so it matches the latest
            // setChatRoomQuickEnter call.
            fragment.suspendText.setText(fragment.app.chatRoomTitle);
        } else if (fragment.suspendLayout != null) {
            fragment.suspendLayout.setVisibility(View.GONE);
        }
    }
}
