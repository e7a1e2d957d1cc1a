package com.ts.zys.ui.advisory;

import android.os.CountDownTimer;

/**
 * 验证码按钮 60 秒倒计时
 */
class CompletePhoneCountTimer extends CountDownTimer {
    private final CompletePhoneActivity activity;

    CompletePhoneCountTimer(CompletePhoneActivity activity) {
        // 60 seconds, one tick per second.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Floored seconds, so 30 500 ms left shows 30. onFinish passes 0 and enables the buttons.
        CompletePhoneActivity.updateCodeButtons(activity, false, (int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        CompletePhoneActivity.updateCodeButtons(activity, true, 0);
    }
}
