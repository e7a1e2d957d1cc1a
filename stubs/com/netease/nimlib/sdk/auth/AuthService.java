// Stand-in for NetEase NIM's login service (the SDK is not rebuilt; there is no NIM server
// here). login records the LoginInfo (NimStandIn.loginInfo()), becomes LOGINED, tells the online
// status observers and reports success: the token comes from the app's own server. logout goes
// back to UNLOGIN.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimFuture;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        NimStandIn.loggedIn(info);
        return new NimFuture<LoginInfo>(info);
    }

    public void logout() {
        NimStandIn.loggedIn(null);
    }
}
