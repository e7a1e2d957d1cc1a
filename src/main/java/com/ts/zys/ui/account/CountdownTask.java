package com.ts.zys.ui.account;

import java.util.TimerTask;

/**
 * 每秒把倒计时减一，交给页面的 handler 刷新按钮
 */
class CountdownTask extends TimerTask {
    private final LoginActivity activity;

    CountdownTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the timer thread. The main-thread handler receives the new value as what.
        activity.countdown--;
        activity.handler.sendEmptyMessage(activity.countdown);
    }
}
