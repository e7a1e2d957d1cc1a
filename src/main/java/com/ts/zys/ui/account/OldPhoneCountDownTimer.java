package com.ts.zys.ui.account;

import android.os.CountDownTimer;

/**
 * 验证码按钮 60 秒倒计时
 */
class OldPhoneCountDownTimer extends CountDownTimer {
    private final VerifiedOldPhoneActivity activity;

    OldPhoneCountDownTimer(VerifiedOldPhoneActivity activity) {
        // 60 seconds, one tick per second.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Floored seconds, so 1 500 ms left shows 1. onFinish passes 0 and re-enables the buttons.
        VerifiedOldPhoneActivity.updateCodeButtons(activity, false, (int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        VerifiedOldPhoneActivity.updateCodeButtons(activity, true, 0);
    }
}
