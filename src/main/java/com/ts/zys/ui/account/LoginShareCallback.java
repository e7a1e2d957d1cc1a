package com.ts.zys.ui.account;

import com.alibaba.fastjson.JSON;
import com.ixvivel.libs.share.callback.AuthCallbacks;
import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.share.wechat.WXUserInfo;
import com.ts.zys.bean.auth.AuthLoginInfo;

/**
 * 微信授权登录的结果：成功时用微信资料发第三方登录请求，失败时关掉加载框
 */
class LoginShareCallback extends ShareCallback implements AuthCallbacks.AuthCallBackListener {
    private final LoginActivity activity;

    LoginShareCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthSucceed(WXUserInfo userInfo) {
        AuthLoginInfo info = new AuthLoginInfo();
        info.setThird_name("wechat");
        info.setOpenid(userInfo.getOpenid());
        info.setUnionid(userInfo.getUnionid());
        info.setNickname(userInfo.getNickName());
        info.setHeadimgurl(userInfo.getHeadImgUrl());
        // Any sex other than 男, including null or empty, maps to "2".
        info.setGender("男".equals(userInfo.getSex()) ? "1" : "2");
        // user_info is set last, so the JSON snapshot holds every field above and user_info is
        // still unset inside it.
        info.setUser_info(JSON.toJSONString(info));
        activity.sendRequest4AuthLogin(info);
    }

    @Override
    public void CallBackErr() {
        // Only closes the loading dialog. No message is shown.
        activity.dismissLoading();
    }
}
