package com.ts.zys.ui.tools.drugnotice;

/**
 * 后台线程上按全部提醒重建闹钟表
 */
class LoadDataRunnable implements Runnable {
    private final ToolDrugNoticeActivity activity;

    LoadDataRunnable(ToolDrugNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs off the UI thread, so nothing here may touch views.
        ToolDrugNoticeActivity.scheduleAlarms(activity);
    }
}
