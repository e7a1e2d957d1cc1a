package com.ts.zys.ui.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 激活码倒计时：每秒显示剩余秒数，到 0 时显示重新获取按钮
 */
class ActivateCountdownHandler extends Handler {
    private final ActivateActivity activity;

    ActivateCountdownHandler(ActivateActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Shows the value and then decrements it. Starting from 3, the text reads 3, 2 and 1, and
        // the fourth message shows the resend button.
        if (activity.countdown > 0) {
            activity.tvTips.setText(activity.countdown + "秒后可重新获取激活码");
            activity.countdown--;
            // The handler reschedules itself, so a single message drives the whole countdown.
            sendEmptyMessageDelayed(0, 1000);
        } else {
            activity.layoutLoading.setVisibility(View.GONE);
            activity.btnResend.setVisibility(View.VISIBLE);
        }
    }
}
