package com.common.lib.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ts.zys.utils.RegisterUtil;

/**
 * 本机电话信息：本机号码（读不到时为空），是否插了 SIM 卡
 */
public class PhoneInfo {
    private static PhoneInfo instance;
    public String phoneNumber;

    public static PhoneInfo getInstance(Context context) {
        // Not synchronized. The number is read once per process and cached, so a later SIM change
        // or a later permission grant is not seen.
        if (instance == null) {
            instance = new PhoneInfo();
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                instance.phoneNumber = tm == null ? null : tm.getLine1Number();
            } catch (SecurityException e) {
                instance.phoneNumber = null;
            }
        }
        return instance;
    }

    public static boolean hasSimCard(Context context) {
        return RegisterUtil.hasSimCard(context);
    }
}
