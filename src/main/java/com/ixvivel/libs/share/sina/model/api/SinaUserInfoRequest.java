package com.ixvivel.libs.share.sina.model.api;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.g;

/**
 * 微博用户资料接口（users/show），应答交给请求监听
 */
public class SinaUserInfoRequest {
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public SinaUserInfoRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void show(long uid, g listener) {
        g.report(listener);
    }
}
