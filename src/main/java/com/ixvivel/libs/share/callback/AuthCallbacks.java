package com.ixvivel.libs.share.callback;

import com.ixvivel.libs.share.wechat.WXUserInfo;

/**
 * 微信授权登录得到用户信息后的回调
 */
public class AuthCallbacks {
    private static final AuthCallbacks INSTANCE = new AuthCallbacks();
    /**
     * Holds a single listener; setting a new one replaces the previous one.
     */
    private AuthCallBackListener listener;

    public interface AuthCallBackListener {
        void onAuthSucceed(WXUserInfo userInfo);
    }

    public static AuthCallbacks getInstance() {
        return INSTANCE;
    }

    public AuthCallBackListener getAuthCallBackListener() {
        return listener;
    }

    public void setAuthCallBackListener(AuthCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void CallBackSucceed(WXUserInfo userInfo) {
        if (listener != null) {
            listener.onAuthSucceed(userInfo);
        }
    }
}
