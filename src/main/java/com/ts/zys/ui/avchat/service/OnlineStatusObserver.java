package com.ts.zys.ui.avchat.service;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.ts.zys.ui.avchat.AvChatController;

/**
 * 帐号在别处登录（被踢下线）时挂断
 */
class OnlineStatusObserver implements Observer<StatusCode> {

    private final AVChatService service;

    OnlineStatusObserver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onEvent(StatusCode code) {
        // Only KICKOUT ends the call; every other status change leaves it running.
        if (code == StatusCode.KICKOUT) {
            service.hangUp(AvChatController.HANG_UP_KICK_OUT);
        }
    }
}
