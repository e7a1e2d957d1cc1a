// Stand-in for NetEase NIM's login-state observers (the SDK is not rebuilt): kept, and called
// with the status when AuthService logs in or a test calls NimStandIn.fire(StatusCode).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimStandIn.observe(NimStandIn.ONLINE_STATUS, observer, register);
    }
}
