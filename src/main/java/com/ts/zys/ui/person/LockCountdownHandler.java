package com.ts.zys.ui.person;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 软件锁定倒计时：每秒显示剩余时间，到时解除锁定 */
class LockCountdownHandler extends Handler {
    private final InputPasswordActivity activity;

    LockCountdownHandler(InputPasswordActivity activity) {
        // Bound to the main looper, so every tick runs on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        InputPasswordActivity.tickLockCountdown(activity);
        if (activity.locked) {
            // Reschedules itself every second only while locked; the tick that unlocks ends the
            // countdown.
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
