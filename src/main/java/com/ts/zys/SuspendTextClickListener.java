package com.ts.zys;

import android.view.View;

/**
 * 点击悬浮提示条进入聊天室
 */
final class SuspendTextClickListener implements View.OnClickListener {
    private final BaseActivity activity;

    SuspendTextClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Entry goes through the activity's openChatRoom, not through the application's room id
        // directly.
        activity.openChatRoom();
    }
}
