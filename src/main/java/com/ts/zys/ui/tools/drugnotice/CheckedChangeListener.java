package com.ts.zys.ui.tools.drugnotice;

import android.widget.CompoundButton;

import com.ts.zys.bean.notice.DrugNotice;

import java.util.List;

/**
 * 分组的开关：打开或关闭组内全部提醒，再重建闹钟
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ToolDrugNoticeActivity activity;
    private final List<DrugNotice> items;

    CheckedChangeListener(ToolDrugNoticeActivity activity, List<DrugNotice> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Every notice in the group gets the same flag (1 or 0). loadData then runs once, after all
     * updates.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (DrugNotice notice : items) {
            notice.setEnable(isChecked ? 1 : 0);
            activity.noticeDao.update(notice);
        }
        activity.loadData();
    }
}
