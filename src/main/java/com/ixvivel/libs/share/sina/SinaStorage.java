package com.ixvivel.libs.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的授权信息和用户资料
 */
public class SinaStorage {
    private static final String PREFS_NAME = "com_weibo_sdk_android";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply writes to disk asynchronously, but reads in this process see the values at once.
        prefs(context).edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken()).putLong("expires_in", token.getExpiresTime()).apply();
    }

    /**
     * Missing values come back as empty strings and an expiry of 0, so a token object is returned
     * even when nothing was saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setRefreshToken(prefs.getString("refresh_token", ""));
        token.setExpiresTime(prefs.getLong("expires_in", 0));
        return token;
    }

    public static void writeUserInfo(Context context, String json) {
        prefs(context).edit().putString("user_info", json).apply();
    }

    public static String readUserInfo(Context context) {
        // Returns null when no user info has been saved.
        return prefs(context).getString("user_info", null);
    }
}
