package com.ts.zys.ui.search.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 com.ts.zys.doctor.refresh 时重新加载医生详情
 */
class DoctorRefreshReceiver extends BroadcastReceiver {

    private final DoctorIntroActivity activity;

    DoctorRefreshReceiver(DoctorIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's contents are ignored, and any such broadcast triggers a full reload.
        activity.loadDoctorDetail();
    }
}
