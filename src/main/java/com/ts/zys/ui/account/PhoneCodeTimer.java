package com.ts.zys.ui.account;

import android.os.CountDownTimer;

/**
 * 验证码按钮 60 秒倒计时
 */
class PhoneCodeTimer extends CountDownTimer {
    private final BindPhoneActivity activity;

    PhoneCodeTimer(BindPhoneActivity activity) {
        // 60 seconds, one tick per second.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Floored seconds, so 59 400 ms left shows 59. onFinish passes 0 and enables the buttons.
        BindPhoneActivity.setCodeButtonsEnabled(activity, false, (int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        BindPhoneActivity.setCodeButtonsEnabled(activity, true, 0);
    }
}
