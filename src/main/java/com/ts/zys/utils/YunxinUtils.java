package com.ts.zys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.UserInfo2;

/**
 * 云信登录状态；断网后恢复网络时重新登录
 */
public class YunxinUtils {

    /** 云信因断网掉线，网络恢复后需要重新登录 */
    public static boolean retryConnectionForNetwrk = false;

    public static boolean isYunxinStatusLogined(Context context) {
        // Reads the NIM client status directly; true only when it is LOGINED.
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    public static boolean isRetryConnectionForNetwrk(Context context) {
        return retryConnectionForNetwrk;
    }

    /** 用当前用户的云信帐号（"app" + uid）和 imToken 登录 */
    public static void imLogin(Context context) {
        UserInfo2 user = ((ZYSApplication) context.getApplicationContext()).userInfo;
        // With no user, uid or imToken, no login is attempted and the retry flag keeps its value.
        if (user == null || TextUtils.isEmpty(user.getUid()) || TextUtils.isEmpty(user.imToken)) {
            return;
        }
        // The flag is cleared when login is requested, not when it succeeds.
        retryConnectionForNetwrk = false;
        // The account is "app" followed by the uid, e.g. uid 123 logs in as "app123".
        NIMClient.getService(AuthService.class).login(new LoginInfo("app" + user.getUid(), user.imToken));
    }
}
