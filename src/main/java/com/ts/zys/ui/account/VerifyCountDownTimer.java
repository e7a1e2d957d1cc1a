package com.ts.zys.ui.account;

import android.os.CountDownTimer;

/**
 * 验证码按钮 60 秒倒计时
 */
class VerifyCountDownTimer extends CountDownTimer {
    private final ChangeBindPhoneActivity activity;

    VerifyCountDownTimer(ChangeBindPhoneActivity activity) {
        // 60 seconds, ticking every second.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Floored seconds, so 999 ms left shows 0. onFinish also passes 0 and enables the button.
        ChangeBindPhoneActivity.setButtonState(activity, false, (int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        ChangeBindPhoneActivity.setButtonState(activity, true, 0);
    }
}
