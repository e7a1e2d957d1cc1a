package com.ts.zys.utils.party3.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.a_2;

/**
 * 新浪微博登录信息：getAuth 读出保存的授权（a() 为授权是否有效）
 */
public class SinaUtil {

    /**
     * Returns empty uid and token and a 0 expiry when nothing was saved by the auth listener.
     */
    public static a_2 getAuth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE);
        a_2 token = new a_2();
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setExpiresTime(sp.getLong("expires_in", 0));
        return token;
    }
}
