package com.ixvivel.libs.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtils {

    /** 毫秒时间显示为 yyyy-MM-dd HH:mm */
    public static String getStringFromLongTime(long time) {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe. The
        // output uses the device's default time zone, so 0 ms gives 1970-01-01 00:00 only in a UTC
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** 毫秒时间按 pattern 显示 */
    public static String getFormatTimeFromTimestamp(long time, String pattern) {
        // The SimpleDateFormat constructor throws IllegalArgumentException for an invalid pattern
        // and NullPointerException for a null one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
