package com.ts.zys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 秒级时间戳转日期文字：encode/encrypt 为当天日期（按天的键、开始日期），convert 为记录时间
 */
public class EncryptUtil {

    /**
     * Multiplies by 1000 because Date takes milliseconds. Uses the device time zone. Any parse
     * failure, null included, returns the input unchanged.
     */
    private static String format(String seconds, String pattern) {
        try {
            long s = Long.parseLong(seconds.trim());
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(s * 1000L));
        } catch (Exception e) {
            return seconds;
        }
    }

    public static String encode(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String encrypt(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String convert(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }
}
