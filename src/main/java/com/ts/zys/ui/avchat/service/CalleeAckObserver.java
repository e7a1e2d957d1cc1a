package com.ts.zys.ui.avchat.service;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;

/**
 * 被叫方应答，通知界面
 */
class CalleeAckObserver implements Observer<AVChatCalleeAckEvent> {

    private final AVChatService service;

    CalleeAckObserver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onEvent(AVChatCalleeAckEvent event) {
        // The ack's contents are not read. The UI is only told that an ack came, with the
        // service's display name.
        service.updateAvChatUi("callee_ack", service.displayName, 0);
    }
}
