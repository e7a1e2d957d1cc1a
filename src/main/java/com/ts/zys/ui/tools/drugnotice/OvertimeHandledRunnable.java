package com.ts.zys.ui.tools.drugnotice;

/**
 * 过期提醒处理完后在界面线程刷新列表
 */
class OvertimeHandledRunnable implements Runnable {
    private final ToolDrugNoticeActivity activity;
    private final boolean markOver;

    OvertimeHandledRunnable(ToolDrugNoticeActivity activity, boolean markOver) {
        this.activity = activity;
        this.markOver = markOver;
    }

    @Override
    public void run() {
        activity.groups = activity.noticeDao.getGroupedNotices();
        activity.refreshList();
        // When markOver is true the alarms are not rebuilt; only the list is refreshed.
        if (!markOver) {
            activity.loadData();
        }
    }
}
