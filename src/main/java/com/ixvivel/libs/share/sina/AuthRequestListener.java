package com.ixvivel.libs.share.sina;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.share.sina.model.SinaUser;
import com.ixvivel.libs.tools.ToastUtils;
import com.sina.weibo.sdk.c.c_2;
import com.sina.weibo.sdk.net.g;

/**
 * 用户资料应答：成功时把 SinaUser 作为 "userInfo" 返回
 */
class AuthRequestListener implements g {
    private final WBAuthActivity activity;

    AuthRequestListener(WBAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        SinaUser user = SinaUser.parse(response);
        // An unparsable response cancels without storing anything.
        if (user == null) {
            ToastUtils.showToastShort(activity, "获取用户信息失败");
            activity.finishWithResult(Activity.RESULT_CANCELED, null);
            return;
        }
        // The raw JSON is saved before returning and can be read later through readUserInfo.
        SinaStorage.writeUserInfo(activity, response);
        activity.finishWithResult(Activity.RESULT_OK, new Intent().putExtra("userInfo", user));
    }

    @Override
    public void onWeiboException(c_2 e) {
        ToastUtils.showToastShort(activity, "获取用户信息失败");
        activity.finishWithResult(Activity.RESULT_CANCELED, null);
    }
}
