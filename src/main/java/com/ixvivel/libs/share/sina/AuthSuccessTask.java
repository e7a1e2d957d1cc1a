package com.ixvivel.libs.share.sina;

import android.app.Activity;

import com.ixvivel.libs.tools.ToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 授权成功：保存授权信息，再取用户资料
 */
class AuthSuccessTask implements Runnable {
    private final WBAuthActivity activity;
    private final Oauth2AccessToken token;

    AuthSuccessTask(WBAuthActivity activity, Oauth2AccessToken token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        // The token is kept on the activity even when it is invalid.
        activity.accessToken = token;
        // Only a valid session is stored and used for the user info request.
        if (token.isSessionValid()) {
            SinaStorage.writeAccessToken(activity, token);
            WBAuthActivity.requestUserInfo(activity);
        } else {
            ToastUtils.showToastShort(activity, "授权失败");
            activity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }
}
