package com.ts.zys.ui.avchat.service;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.ts.zys.ui.avchat.AvChatController;

/**
 * 对方挂断
 */
class HangUpObserver implements Observer<AVChatCommonEvent> {

    private final AVChatService service;

    HangUpObserver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onEvent(AVChatCommonEvent event) {
        // Reported with reason HANG_UP_PEER; the event's details are not read.
        service.hangUp(AvChatController.HANG_UP_PEER);
    }
}
