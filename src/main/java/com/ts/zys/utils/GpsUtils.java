package com.ts.zys.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS 状态
 */
public class GpsUtils {

    /** GPS 或网络定位已打开 */
    public static boolean isOPenGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts as on. A missing service counts as off instead of throwing.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
