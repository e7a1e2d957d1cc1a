package com.ixvivel.libs.crypto;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base {

    public static String encode(byte[] data) {
        // NO_WRAP gives a single line with no line breaks and no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
