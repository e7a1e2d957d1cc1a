package com.ts.zys.ui.account;

import java.util.TimerTask;

/**
 * 每秒把倒计时减一，交给页面的 handler 刷新按钮
 */
class CodeCountTask extends TimerTask {
    private final RegisterFirstActivity activity;

    CodeCountTask(RegisterFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the timer thread, so the UI change is handed to the main-thread handler through
        // what.
        activity.countdown--;
        activity.countHandler.sendEmptyMessage(activity.countdown);
    }
}
