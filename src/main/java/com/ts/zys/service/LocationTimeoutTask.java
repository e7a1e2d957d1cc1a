package com.ts.zys.service;

import android.content.Intent;

import java.util.TimerTask;

/**
 * 30秒内没有定位结果：通知定位失败并停止服务
 */
final class LocationTimeoutTask extends TimerTask {

    private final LocationService service;

    LocationTimeoutTask(LocationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Broadcasts the failure before stopping, so listeners hear of it even though the service
        // ends.
        service.sendBroadcast(new Intent("intent_action_location_err_for_look_doctor"));
        service.stopSelf();
    }
}
