// Stand-in for the old Weibo SDK's share API factory under its obfuscated name (not rebuilt).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class p {

    public static f createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIImpl();
    }
}
