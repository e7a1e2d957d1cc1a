package com.ts.zys.utils.party3.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.party3.ThirdPartyConfig;

import org.json.JSONObject;

/**
 * QQ 昵称、头像和性别：记下后同步帐号；取不到时按昵称获取失败处理
 */
class UserInfoListener implements IUiListener {

    private final TencentUtilActivity activity;

    UserInfoListener(TencentUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        activity.dismissLoading();
        ThirdPartyConfig.openName = json.optString("nickname");
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity.getApplicationContext());
        // Name, face and gender are keyed by qqOpenId, which LoginListener set earlier, so each QQ
        // account keeps its own.
        prefs.putString("lastQQAccount" + ThirdPartyConfig.qqOpenId, ThirdPartyConfig.openName);
        prefs.putString("lastQQAccountFace" + ThirdPartyConfig.qqOpenId, json.optString("figureurl_qq_2"));
        prefs.putString("lastQQAccountGender" + ThirdPartyConfig.qqOpenId, json.optString("gender"));
        activity.syncAccountToServer();
    }

    @Override
    public void onError(UiError error) {
        // Error and cancel both take the nickname failure path.
        activity.onGetNicknameFailed();
    }

    @Override
    public void onCancel() {
        activity.onGetNicknameFailed();
    }
}
