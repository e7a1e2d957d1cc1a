// Stand-in for the old, obfuscated Weibo SDK's exception (not rebuilt).
package com.sina.weibo.sdk.c;

public class c_2 extends RuntimeException {

    public c_2(String message) {
        super(message);
    }
}
