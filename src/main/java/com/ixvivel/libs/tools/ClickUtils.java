package com.ixvivel.libs.tools;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 防止重复点击，及时间格式化
 */
public class ClickUtils {
    private static long lastClickTime;

    /**
     * @return 距上次点击不足interval毫秒时为true，该点击无效
     */
    public static synchronized boolean invalidClickInterval(long interval) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrentTime(String pattern) {
        return getTime(new Date(), pattern);
    }
}
