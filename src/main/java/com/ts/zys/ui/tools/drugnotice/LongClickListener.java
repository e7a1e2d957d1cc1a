package com.ts.zys.ui.tools.drugnotice;

import android.view.View;

import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PreferenceHelper;

import java.util.List;

/**
 * 长按分组：确认后删除这组提醒
 */
class LongClickListener implements View.OnLongClickListener {
    private final ToolDrugNoticeActivity activity;
    private final List<DrugNotice> items;
    private final int position;

    LongClickListener(ToolDrugNoticeActivity activity, List<DrugNotice> items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        DialogUtils.showConfirm(activity, "确定要删除这组吃药提醒吗？", "删除", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every notice in the group is deleted by id before the in-memory group is
                        // removed.
                        for (DrugNotice notice : items) {
                            activity.noticeDao.delete(notice.getId());
                        }
                        // The user has now deleted by long press, so the long-press tip flag is
                        // set false, as RefreshHandler does.
                        PreferenceHelper.getInstance(activity).putBoolean("drug_notice_del_item761", false);
                        activity.groups.remove(position);
                        activity.refreshList();
                        activity.loadData();
                    }
                });
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
