package com.ts.zys.utils.party3.sina;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

/**
 * 新浪微博授权结果：保存授权信息后分享（type 2），或取用户信息再登录
 */
class SinaAuthListener implements com.sina.weibo.sdk.a.c_2 {

    private final SinaWeiboUtilActivity activity;

    SinaAuthListener(SinaWeiboUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // An invalid session ends the flow here. Nothing is saved and the page closes.
        if (!token.isSessionValid()) {
            ToastUtils2.showShort(activity.getApplicationContext(), "授权失败");
            SinaWeiboUtilActivity.close(activity);
            return;
        }
        // Stored under the same keys SinaUtil.getAuth reads, so a later launch can reuse this
        // authorization.
        activity.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
        // openId receives the token here. openUid keeps the uid that the profile preference keys
        // are built from.
        ThirdPartyConfig.openId = token.getToken();
        ThirdPartyConfig.openUid = token.getUid();
        // Mode 2 is sharing, which goes straight on without fetching the profile.
        if (activity.mode == 2) {
            activity.openShareActivity();
        } else {
            SinaWeiboUtilActivity.requestUserInfo(activity);
        }
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.c.c_2 e) {
        ToastUtils2.showShort(activity.getApplicationContext(), "授权失败：" + e.getMessage());
        SinaWeiboUtilActivity.close(activity);
    }

    @Override
    public void onCancel() {
        ToastUtils2.showShort(activity.getApplicationContext(), "已取消授权");
        SinaWeiboUtilActivity.close(activity);
    }
}
