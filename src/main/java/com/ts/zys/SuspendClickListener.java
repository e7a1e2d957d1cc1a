package com.ts.zys;

import android.view.View;

import com.ts.zys.utils.ChatRoomManager;

/**
 * Fragment中点击悬浮提示条进入聊天室
 */
final class SuspendClickListener implements View.OnClickListener {
    private final BaseFragment fragment;

    SuspendClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The room id is read at click time, so this enters the room from the latest
        // setChatRoomQuickEnter call.
        ChatRoomManager.getInstance().enterChatRoom(fragment.activity, fragment.app.chatRoomId);
    }
}
