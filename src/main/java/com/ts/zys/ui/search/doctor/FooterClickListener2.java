package com.ts.zys.ui.search.doctor;

import android.view.View;

/**
 * 医生列表底部“网络错误，点击重试”：加载下一页
 */
class FooterClickListener2 implements View.OnClickListener {

    private final DoctorListActivity activity;

    FooterClickListener2(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Move the footer off the retry hint first, then request the next page of doctors again.
        activity.listView.showFooterView(1);
        activity.loadDoctors(false);
    }
}
