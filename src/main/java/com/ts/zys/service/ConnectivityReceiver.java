package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.libs.tools.NetworkUtil;

/**
 * 网络恢复时重新定位
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    private final LocationService service;

    ConnectivityReceiver(LocationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast delivered at registration, so only a real reconnect requests
        // a location. Nothing happens before the client exists.
        if (!isInitialStickyBroadcast() && NetworkUtil.isAvailable(context)
                && service.locationClient != null) {
            service.locationClient.requestLocation();
        }
    }
}
