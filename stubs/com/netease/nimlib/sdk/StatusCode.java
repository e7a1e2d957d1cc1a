// Stand-in for NetEase NIM's online status (the SDK is not rebuilt): UNLOGIN until AuthService
// logs in; other states come only from NimStandIn.fire(StatusCode) in a test.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, CONNECTING, LOGINED, NET_BROKEN, KICKOUT;

    /** States the SDK does not log in again from by itself: here, being kicked out. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
