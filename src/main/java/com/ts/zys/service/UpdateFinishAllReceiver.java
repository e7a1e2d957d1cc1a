package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出应用(jky_finishall)时停止下载服务
 */
final class UpdateFinishAllReceiver extends BroadcastReceiver {

    private final UpdateService service;

    UpdateFinishAllReceiver(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected. Registration decides which broadcasts arrive here.
        service.stopSelf();
    }
}
