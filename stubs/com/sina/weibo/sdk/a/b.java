// Stand-in for the old, obfuscated Weibo SDK's app registration (not rebuilt): app key and secret.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {
    private final String appKey;
    private final String appSecret;

    public b(Context context, String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
