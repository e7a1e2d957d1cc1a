// Stand-in for a class of the old, obfuscated Weibo SDK (not rebuilt). The callers use this one
// name two ways: as the access token (a() session valid, b() uid, c() token) and as the web
// sign-in settings (app key, redirect url, scope), so it holds both.
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class a_2 extends Oauth2AccessToken {
    private String appKey;
    private String redirectUrl;
    private String scope;

    public a_2() {
    }

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public boolean a() {
        return isSessionValid();
    }

    public String b() {
        return getUid();
    }

    public String c() {
        return getToken();
    }
}
