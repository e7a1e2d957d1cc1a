package com.ixvivel.libs.tools;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息：屏幕宽高（像素）、型号、系统版本
 */
public class DeviceUtil {

    public final int screenWidth;
    public final int screenHeight;
    public final String model = Build.MODEL;
    public final String osVersion = Build.VERSION.RELEASE;
    public final int sdkVersion = Build.VERSION.SDK_INT;

    private DeviceUtil(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static DeviceUtil getInstance(Context context) {
        return new DeviceUtil(context);
    }
}
