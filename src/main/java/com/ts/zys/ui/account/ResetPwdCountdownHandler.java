package com.ts.zys.ui.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 找回密码验证码倒计时：每秒显示剩余秒数，到 0 时显示重新获取按钮
 */
class ResetPwdCountdownHandler extends Handler {
    private final ForgetPwdSecondActivity activity;

    ResetPwdCountdownHandler(ForgetPwdSecondActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Shows the value and then decrements it. From 2 the text reads 2 and then 1, and the
        // third message shows the resend button.
        if (activity.countdown > 0) {
            activity.tvTitle.setText(activity.countdown + "秒后可重新获取验证码");
            activity.countdown--;
            // A single initial message drives the whole chain.
            sendEmptyMessageDelayed(0, 1000);
        } else {
            activity.layoutCountdown.setVisibility(View.GONE);
            activity.btnResend.setVisibility(View.VISIBLE);
        }
    }
}
