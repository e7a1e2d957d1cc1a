package com.ts.zys.ui.healthtools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.libs.tools.ToastUtils;

/**
 * 附近医生：重新定位的结果，成功后按新的省市加载第一页
 */
public class LocationBroadcastReceiver extends BroadcastReceiver {
    private final NearbyDoctorActivity activity;

    public LocationBroadcastReceiver(NearbyDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One-shot: it unregisters on the first broadcast. A null intentFilter marks it as already
        // unregistered, which prevents a second unregister.
        if (activity.intentFilter != null) {
            activity.unregisterReceiver(this);
            activity.intentFilter = null;
        }
        // Every other action is treated as a failed location.
        if ("intent_action_location_for_look_doctor".equals(intent.getAction())) {
            activity.initData();
            activity.showLoadingView();
        } else {
            ToastUtils.showToastShort(context, "定位失败，请稍后重试");
        }
    }
}
