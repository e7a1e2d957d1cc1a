package com.ts.zys.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

/**
 * 打开服务端给的地址（咨询页、续购页）：交给应用内网页，zys:// 链接由网页页面分发
 */
public class UrlOpener {

    public static void open(Activity activity, String url, ZYSApplication application) {
        if (!TextUtils.isEmpty(url)) {
            Navigator.toAPPWeb(activity, url, null);
        }
    }
}
