package com.ts.zys.utils;

import android.content.Context;

/**
 * 渠道号：清单 meta-data UMENG_CHANNEL
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return AppUtils.getMeta(context, "UMENG_CHANNEL");
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }
}
