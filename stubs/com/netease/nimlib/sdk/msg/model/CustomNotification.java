// Stand-in for NetEase NIM's custom notification (the SDK is not rebuilt): a serializable holder
// of its session id, as the app reads it from a broadcast.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotification implements Serializable {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
