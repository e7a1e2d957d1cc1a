// Stand-in for NetEase NIM's audio/video call manager (a media engine, not rebuilt): observers
// are kept and called when a test hands an event to NimStandIn.fire; accepting and hanging up are
// recorded (NimStandIn.calls()); renderers get no video.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class AVChatManager {

    private static final AVChatManager instance = new AVChatManager();

    public static AVChatManager getInstance() {
        return instance;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        NimStandIn.observe(NimStandIn.AV_STATE, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimStandIn.observe(NimStandIn.AV_HANG_UP, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimStandIn.observe(NimStandIn.AV_CALLEE_ACK, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        NimStandIn.observe(NimStandIn.AV_CONTROL, observer, register);
    }

    public void accept() {
        NimStandIn.call("accept");
    }

    public void hangUp() {
        NimStandIn.call("hangUp");
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer renderer, boolean mirror, int scalingType) {
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer renderer, boolean mirror,
                                       int scalingType) {
    }
}
