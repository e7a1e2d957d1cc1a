package com.ts.zys.ui.message;

import android.view.View;

/**
 * 聊天室已结束的提示框，点"退出"关闭页面
 */
class RoomClosedDialogListener implements View.OnClickListener {
    private final ChatRoomActivity activity;

    RoomClosedDialogListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Exit closes only this page.
        activity.finish();
    }
}
