package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出应用(jky_finishall)时停止定位服务
 */
final class LocationFinishAllReceiver extends BroadcastReceiver {

    private final LocationService service;

    LocationFinishAllReceiver(LocationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not checked. Registration decides which broadcasts arrive here.
        service.stopSelf();
    }
}
