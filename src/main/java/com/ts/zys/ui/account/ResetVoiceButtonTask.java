package com.ts.zys.ui.account;

/**
 * 验证码发送失败：停止倒计时，恢复按钮
 */
class ResetVoiceButtonTask implements Runnable {
    private final ResetPwdActivity activity;

    ResetVoiceButtonTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Same reset as for the SMS code. Both buttons share one countdown and one handler.
        activity.countdown = 0;
        activity.countHandler.sendEmptyMessage(0);
    }
}
