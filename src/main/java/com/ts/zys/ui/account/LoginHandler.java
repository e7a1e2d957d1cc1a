package com.ts.zys.ui.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 倒计时中显示剩余秒数，到 0 时停止计时并恢复验证码按钮
 */
class LoginHandler extends Handler {
    private final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // what is the remaining seconds. 0 or any negative value falls through to the reset below.
        if (msg.what > 0) {
            activity.codeButton.setText(msg.what + "秒后重获");
            return;
        }
        // Stops further ticks. Without it the task would keep sending negative counts.
        if (activity.countTimer != null) {
            activity.countTimer.cancel();
        }
        activity.codeButton.setEnabled(true);
        activity.voiceButton.setEnabled(true);
        activity.codeButton.setText("获取验证码");
    }
}
