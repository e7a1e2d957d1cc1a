package com.ts.zys.ui.person;

/** 密码输入错误后稍等片刻清空四位输入；设置新密码时下一次输入重新算作第一次 */
class ResetInputRunnable implements Runnable {
    private final InputPasswordActivity activity;

    ResetInputRunnable(InputPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearInputs();
        // Zeroing the count makes the next entry count as the first.
        activity.entryCount = 0;
    }
}
