package com.ixvivel.libs.tools;

import android.app.Activity;

/**
 * 页面切换动画
 */
public class ActivityAnim {

    public static void pushLeftInAndOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void pushRightInAndOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void alphaInAndOut(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
