// Stand-in for the Weibo SDK's share API factory (not rebuilt).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // Context and appKey are ignored here, while the SDK's factory builds its share API from
        // both.
        return new WeiboShareAPIImpl();
    }
}
