package com.ts.zys.utils.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64（UTF-8，无换行），用于 openid 等参数
 */
public class Base64Util {

    public static String encode(String text) {
        // Null becomes an empty string. NO_WRAP keeps long values on one line for use as
        // parameters.
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Input that is not valid Base64 is returned unchanged instead of failing.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
