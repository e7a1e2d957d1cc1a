package com.ts.zys.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.zys.BaseActivity;

/**
 * 微信支付成功的本地广播：值班医生把问题发出，服务升级带RESULT_OK关闭
 */
class PayResultReceiver extends BroadcastReceiver {
    private final BaseActivity activity;
    private final Runnable paid;

    PayResultReceiver(AskOfflineActivity activity) {
        this(activity, activity::sendAsk);
    }

    PayResultReceiver(AskUpdateActivity activity) {
        this(activity, activity::finishWithSuccess);
    }

    private PayResultReceiver(BaseActivity activity, Runnable paid) {
        this.activity = activity;
        this.paid = paid;
    }

    /**
     * Any broadcast this receiver gets counts as paid, since nothing in the intent is checked.
     * Register it only for the payment-success action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dismissLoading();
        paid.run();
    }
}
