package com.ts.zys.ui.account;

import android.os.CountDownTimer;

/**
 * 验证码按钮 60 秒倒计时
 */
class BindPhoneCountDownTimer extends CountDownTimer {
    private final OtherBindPhoneActivity activity;

    BindPhoneCountDownTimer(OtherBindPhoneActivity activity) {
        // 60 seconds in total, ticking every second. Seconds are floored, so 1 999 ms left shows
        // 1.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.updateCodeButtons(false, (int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // onFinish passes 0 and re-enables the code buttons.
        activity.updateCodeButtons(true, 0);
    }
}
