package com.ts.zys.ui.tools.drugnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 提醒被添加或修改后（intent_data_changed_refresh）重新读出列表并重建闹钟
 */
class DrugNoticeReceiver extends BroadcastReceiver {
    private final ToolDrugNoticeActivity activity;

    DrugNoticeReceiver(ToolDrugNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reload from the database first, so refreshList and loadData both use the stored notices
        // rather than the old groups.
        activity.groups = activity.noticeDao.getGroupedNotices();
        activity.refreshList();
        activity.loadData();
    }
}
