// Stand-in for NetEase NIM's attachment transfer progress (the SDK is not rebuilt): nothing is
// uploaded here; a test hands one in with NimStandIn.fire(progress).
package com.netease.nimlib.sdk.msg.model;

public class AttachmentProgress {

    private final String uuid;

    public AttachmentProgress(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
