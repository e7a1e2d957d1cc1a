package com.ts.zys.ui.avchat.service;

import com.netease.nimlib.sdk.Observer;
import com.ts.zys.ui.avchat.AvChatController;

/**
 * 呼叫超时未接通
 */
class TimeoutObserver implements Observer<Integer> {

    private final AVChatService service;

    TimeoutObserver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onEvent(Integer event) {
        // AvChatTimeoutManager calls this only while timeBase is 0, so never after accept.
        service.hangUp(AvChatController.HANG_UP_TIMEOUT);
    }
}
