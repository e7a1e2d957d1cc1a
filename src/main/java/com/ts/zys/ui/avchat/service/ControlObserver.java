package com.ts.zys.ui.avchat.service;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

/**
 * 对方的通话控制（切换音视频等），通知界面
 */
class ControlObserver implements Observer<AVChatControlEvent> {

    private final AVChatService service;

    ControlObserver(AVChatService service) {
        this.service = service;
    }

    @Override
    public void onEvent(AVChatControlEvent event) {
        // The control event's contents are not read. The UI is only told that one came, with the
        // service's display name.
        service.updateAvChatUi("control", service.displayName, 0);
    }
}
