package com.ixvivel.libs.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenMetrics {
    public final int screenWidth;
    public final int screenHeight;
    /** 状态栏高度 */
    public final int statusBarHeight;
    private final Context context;

    private ScreenMetrics(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static ScreenMetrics getInstance(Context context) {
        return new ScreenMetrics(context);
    }

    public int getCurrentNavigationBarHeight() {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
