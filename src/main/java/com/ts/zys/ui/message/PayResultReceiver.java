package com.ts.zys.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信支付成功的本地广播：把问题发给值班医生
 */
class PayResultReceiver extends BroadcastReceiver {
    private final AskOfflineActivity activity;

    PayResultReceiver(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dismissLoading();
        activity.sendAsk();
    }
}
