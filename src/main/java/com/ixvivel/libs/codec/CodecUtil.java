package com.ixvivel.libs.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务端约定的参数编码：Base64（UTF-8）
 */
public class CodecUtil {

    public static String encode(String value) {
        // NO_WRAP keeps the result on one line, with no trailing newline.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeValue(String value) {
        // DEFAULT decoding accepts input with or without line breaks.
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
