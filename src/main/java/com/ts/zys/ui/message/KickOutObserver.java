package com.ts.zys.ui.message;

import com.ixvivel.libs.tools.ToastUtils;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;

/**
 * 被踢出聊天室：提示后关闭页面
 */
class KickOutObserver implements Observer<ChatRoomKickOutEvent> {
    private final ChatRoomActivity activity;

    KickOutObserver(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(ChatRoomKickOutEvent event) {
        // Uses the application context, because the activity closes right after.
        ToastUtils.showToastShort(activity.getApplicationContext(), "您已离开" + activity.roomTitle);
        // Any kick-out, for any reason, closes the page.
        activity.finish();
    }
}
