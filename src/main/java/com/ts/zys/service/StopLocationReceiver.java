package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * STOP_LOCATION_RE / intent_action_finishall：停止定位服务
 */
final class StopLocationReceiver extends BroadcastReceiver {

    private final LocationService service;

    StopLocationReceiver(LocationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so either action stops the service.
        service.stopSelf();
    }
}
