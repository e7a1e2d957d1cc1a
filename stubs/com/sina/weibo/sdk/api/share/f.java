// Stand-in for the old Weibo SDK's share API under its obfuscated name (not rebuilt): the 3.x
// API plus the overloads the old callers use.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface f extends IWeiboShareAPI {
    boolean handleWeiboResponse(Intent intent, e_2.b_2 handler);

    boolean sendRequest(Activity activity, BaseRequest request, com.sina.weibo.sdk.a.a_2 weiboAuth,
            String token, com.sina.weibo.sdk.a.c_2 authListener);
}
