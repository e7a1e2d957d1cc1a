package com.ixvivel.libs.utils;

/**
 * 扫码结果的判断
 */
public class NetworkUtils {

    /** 商品条形码：8、12、13 或 14 位数字（EAN/UPC） */
    public static boolean isBarcode(String code) {
        // An empty string, signs and spaces fail here. Only the length is checked after that.
        if (code == null || !code.matches("\\d+")) {
            return false;
        }
        int length = code.length();
        return length == 8 || length == 12 || length == 13 || length == 14;
    }
}
