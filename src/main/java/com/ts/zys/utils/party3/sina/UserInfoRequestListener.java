package com.ts.zys.utils.party3.sina;

import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.party3.ThirdPartyConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博用户信息：记下昵称、头像和性别（m/f）后登录帐号系统；取不到时以 "sina" 为名登录
 */
class UserInfoRequestListener implements com.sina.weibo.sdk.net.g {

    private final SinaWeiboUtilActivity activity;

    UserInfoRequestListener(SinaWeiboUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        try {
            JSONObject user = new JSONObject(response);
            PreferenceHelper prefs = PreferenceHelper.getInstance(activity.getApplicationContext());
            // A missing screen_name falls back to "sina", the same name every failure path uses.
            ThirdPartyConfig.openName = user.optString("screen_name", "sina");
            prefs.putString("lastSinaAccount", ThirdPartyConfig.openName);
            // Face and gender are keyed by openUid, so each Weibo account keeps its own. The last
            // account name is a single key.
            prefs.putString("lastSINAAccountFace" + ThirdPartyConfig.openUid, user.optString("avatar_large"));
            prefs.putString("lastSINAAccountGender" + ThirdPartyConfig.openUid, user.optString("gender"));
        } catch (JSONException e) {
            ThirdPartyConfig.openName = "sina";
        }
        // Login goes ahead whether or not the profile could be parsed.
        SinaWeiboUtilActivity.loginByOtherAccount(activity);
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.c.c_2 e) {
        ThirdPartyConfig.openName = "sina";
        SinaWeiboUtilActivity.loginByOtherAccount(activity);
    }
}
