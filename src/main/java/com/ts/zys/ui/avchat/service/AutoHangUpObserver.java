package com.ts.zys.ui.avchat.service;

import com.netease.nimlib.sdk.Observer;
import com.ts.zys.ui.avchat.AvChatController;

/**
 * 本机有电话时挂断
 */
class AutoHangUpObserver implements Observer<Integer> {

    private final AVChatService service;

    AutoHangUpObserver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onEvent(Integer event) {
        // Any forwarded state, ringing or off-hook, hangs up; the value is not checked.
        service.hangUp(AvChatController.HANG_UP_LOCAL_PHONE);
    }
}
