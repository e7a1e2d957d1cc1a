package com.ts.zys.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 旧版注册：本机是否有SIM卡，本机是否登录过帐号
 */
public class RegisterUtil {

    /**
     * True only when the SIM state is READY; an absent, locked or unknown SIM counts as no card,
     * as does a missing TelephonyManager.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** 本机登录过的帐号（登录成功时保存的手机号）存在 */
    public static boolean isRegistered(Context context) {
        // The key is read as "telPohne", as it stands; a missing or empty value means not
        // registered.
        return !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getString("telPohne", null));
    }
}
