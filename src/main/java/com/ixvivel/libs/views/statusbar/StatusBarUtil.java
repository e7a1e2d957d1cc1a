package com.ixvivel.libs.views.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色设置
 */
public class StatusBarUtil {

    /**
     * @param alpha 0-255，叠加在颜色上的黑色透明度
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // Below API 21 nothing changes; setStatusBarColor exists from 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setStatusBarColor has effect only with this flag set and the translucent flag
            // cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blend(color, alpha));
        }
    }

    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            // Dark status bar icons from API 23 on. The OR keeps the other visibility flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setTranslucent(Activity activity, int alpha) {
        setTranslucentForImageView(activity, alpha, null);
    }

    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        // Alpha 0 gives a fully transparent bar.
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    /**
     * 内容延伸到状态栏下方，状态栏为半透明黑色
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            // Lets content lay out under the status bar. STABLE keeps insets steady when bars
            // change.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            if (needOffsetView != null) {
                int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0 && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
                    // Adds to the current margin, so each call moves the view down by another
                    // status bar height.
                    lp.topMargin += activity.getResources().getDimensionPixelSize(resId);
                    needOffsetView.setLayoutParams(lp);
                }
            }
        }
    }

    private static int blend(int color, int alpha) {
        // Darkens toward black, giving an always-opaque result. Alpha 0 keeps the color; 255 gives
        // black. Red 200 with alpha 51 gives a 0.8 factor, so red becomes 160.
        float a = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a),
                (int) (Color.blue(color) * a));
    }
}
