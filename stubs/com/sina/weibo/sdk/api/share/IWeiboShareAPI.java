// Stand-in for the Weibo SDK's share API (not rebuilt; no Weibo client is installed).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, BaseRequest request);

    /** Shares through the web when no client is installed; authListener is the old SDK's. */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            com.sina.weibo.sdk.a.c_2 authListener);
}
