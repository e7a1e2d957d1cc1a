package com.ts.zys.ui.search.doctor;

import android.view.View;

/**
 * 购买记录列表底部“网络错误，点击重试”：加载下一页
 */
class BuyRecordFooterListener implements View.OnClickListener {

    private final DoctorBuyRecordActivity activity;

    BuyRecordFooterListener(DoctorBuyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Move the footer off the retry hint first, then request the next page again.
        activity.listView.showFooterView(1);
        activity.loadRecords(1);
    }
}
