package com.ixvivel.libs.share;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.share.callback.AuthCallbacks;
import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.share.sina.WBAuthActivity;
import com.ixvivel.libs.share.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 第三方登录入口：QQ、新浪微博的授权页以 requestCode 返回结果；微信授权经 WXEntryActivity 回调
 */
public class ThirdPartyLogin {

    /** QQ授权页（应用的 ui.auth.qq.QQAuthActivity），结果 openid、nickname、face、gender、unionid */
    public static void QQLogin(Activity activity, int requestCode) {
        // Resolved by name inside the app package. The app must declare this Activity, or
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".ui.auth.qq.QQAuthActivity");
        activity.startActivityForResult(intent, requestCode);
    }

    /** 新浪微博授权页，结果 extra "userInfo"（SinaUser） */
    public static void sinaLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WBAuthActivity.class), requestCode);
    }

    /** 微信授权：callback 收授权失败；实现 AuthCallBackListener 时也收用户信息 */
    public static void wxLogin(Activity activity, ShareCallback callback) {
        // Replaces the process-wide ShareCallback; a null callback installs an empty one.
        ShareCallback.register(callback);
        if (callback instanceof AuthCallbacks.AuthCallBackListener) {
            AuthCallbacks.getInstance().setAuthCallBackListener((AuthCallbacks.AuthCallBackListener) callback);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value comes back with the WeChat authorization response.
        req.state = "zys_login";
        new WeChatHelper(activity).getApi().sendReq(req);
    }
}
