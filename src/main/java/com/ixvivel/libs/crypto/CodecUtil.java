package com.ixvivel.libs.crypto;

import java.security.MessageDigest;

/**
 * 摘要
 */
public class CodecUtil {

    /** 字符串的MD5，32位小写十六进制 */
    public static String getMessageDigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff avoids negative bytes, and %02x pads with a zero, so 0x0a
                // gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns null, so callers must handle a null result.
            return null;
        }
    }
}
