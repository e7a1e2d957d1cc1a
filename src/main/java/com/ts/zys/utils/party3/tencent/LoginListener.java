package com.ts.zys.utils.party3.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

import org.json.JSONObject;

/**
 * QQ 登录结果：保存 token、openid 和到期时间，然后分享（type 2）或取昵称再同步帐号
 */
class LoginListener implements IUiListener {

    private final TencentUtilActivity activity;

    LoginListener(TencentUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        ThirdPartyConfig.accessToken = json.optString("access_token");
        ThirdPartyConfig.qqOpenId = json.optString("openid");
        // expires_in is a duration in seconds. qqExpireTime keeps it raw, while the preferences
        // get an absolute time.
        ThirdPartyConfig.qqExpireTime = json.optLong("expires_in");
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity.getApplicationContext());
        prefs.putString("qqAccessToken", ThirdPartyConfig.accessToken);
        prefs.putString("qqOpenId", ThirdPartyConfig.qqOpenId);
        // Absolute expiry in epoch millis. At now = 1,000,000 and expires_in 7,776,000 this stores
        // 7,777,000,000.
        prefs.putLong("qqExpiresIn", System.currentTimeMillis() + ThirdPartyConfig.qqExpireTime * 1000);
        // The SDK is given the raw seconds as a string, not the absolute time saved above.
        activity.tencent.setAccessToken(ThirdPartyConfig.accessToken, String.valueOf(ThirdPartyConfig.qqExpireTime));
        activity.tencent.setOpenId(ThirdPartyConfig.qqOpenId);
        // Type 2 is sharing, which continues to the share page without fetching the nickname.
        if (activity.type == 2) {
            activity.launchShare(activity.titleId, activity.content, activity.imageUrl);
        } else {
            activity.requestUserInfo();
        }
    }

    @Override
    public void onError(UiError error) {
        ToastUtils2.showToastShort(activity.getApplicationContext(), "QQ登录失败：" + error.errorMessage);
        activity.finishFromListener();
    }

    @Override
    public void onCancel() {
        activity.finishFromListener();
    }
}
