package com.ts.zys.ui.mother;

import android.content.Intent;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;

/** 添加/修改日期后显示列表；满 5 个时去掉“添加” */
final class StatusResultCallback implements ActivityResultHelper.ResultCallback {
    private final MotherInfoSetStatusActivity activity;

    StatusResultCallback(MotherInfoSetStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultOK(int requestCode, Intent data) {
        // remove returns true only while the footer is still in the list, so the adapters are
        // reset once at 5 items.
        if (activity.application.messageItems.size() >= 5 && activity.adapters.remove(activity.footerAdapter)) {
            activity.recyclerView.setAdapters(activity.adapters);
        }
        activity.statusAdapter.notifyDataSetChanged();
        MotherInfoSetStatusActivity.showStatusList(activity);
    }

    /**
     * A cancelled add or edit leaves the list unchanged.
     */
    @Override
    public void onResultCancel(int requestCode) {
    }
}
