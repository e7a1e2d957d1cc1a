package com.ts.zys.ui.auth.qq;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.tools.ToastUtils;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ用户资料：返回 openid、nickname、face、gender（1 男 2 女）、unionid 给登录页
 */
class UserInfoListener implements IUiListener {
    private final Activity activity;
    private final QQToken token;

    UserInfoListener(Activity activity, QQToken token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onComplete(Object response) {
        // response must be a JSONObject. optString returns "" for missing keys, so absent fields
        // arrive empty rather than null.
        JSONObject json = (JSONObject) response;
        Intent data = new Intent();
        // openid comes from the token, not from the profile reply.
        data.putExtra("openid", token.getOpenId());
        data.putExtra("nickname", json.optString("nickname"));
        // Prefers figureurl_qq_2, then figureurl_qq_1, then an empty string.
        data.putExtra("face", json.optString("figureurl_qq_2", json.optString("figureurl_qq_1")));
        // Only 女 maps to "2". Anything else, including empty, becomes "1".
        data.putExtra("gender", "女".equals(json.optString("gender")) ? "2" : "1");
        data.putExtra("unionid", json.optString("unionid"));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onError(UiError error) {
        // Every outcome finishes the activity. Only success sets RESULT_OK, while error and cancel
        // keep the default result.
        ToastUtils.showToastShort(activity, error.errorMessage);
        activity.finish();
    }

    @Override
    public void onCancel() {
        ToastUtils.showToastLong(activity, "已取消授权登录");
        activity.finish();
    }
}
