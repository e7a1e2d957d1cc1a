package com.ts.zys.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验：11 位，1 开头，第二位 3~9
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        // Trimmed first, so surrounding spaces pass. A +86 prefix, inner spaces or dashes fail
        // because exactly 11 digits are required.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isMobile(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }
}
