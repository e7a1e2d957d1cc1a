package com.ts.zys.utils.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvivel.libs.tools.ToastUtils;

/**
 * 打开应用市场里本应用的详情页（评分）
 */
public class MarketUtils {

    public static void gotoMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed so callers can pass a non-activity context, which cannot start an activity
        // outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastShort(context, "未找到应用市场");
        }
    }
}
