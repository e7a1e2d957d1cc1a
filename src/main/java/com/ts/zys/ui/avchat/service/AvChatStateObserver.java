package com.ts.zys.ui.avchat.service;

import com.ts.zys.ui.avchat.observer.AvChatStateListener;

/**
 * 通话状态的监听
 */
class AvChatStateObserver extends AvChatStateListener {

    /**
     * Service this listener belongs to; one listener per service.
     */
    private final AVChatService service;

    AvChatStateObserver(AVChatService service) {
        this.service = service;
    }
}
