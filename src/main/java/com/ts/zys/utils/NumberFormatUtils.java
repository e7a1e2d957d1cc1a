package com.ts.zys.utils;

/**
 * 数量显示：不足一万原样，一万以上显示为“1.2万”
 */
public class NumberFormatUtils {

    public static String valueOfNumber(int number) {
        if (number < 10000) {
            return String.valueOf(Math.max(number, 0));
        }
        // One decimal place, so 12345 gives "1.2万" and 20000 gives "2万" once ".0" is dropped.
        // Negative numbers show as 0 above.
        return String.format(java.util.Locale.US, "%.1f万", number / 10000f).replace(".0万", "万");
    }
}
