package com.ts.zys.ui.search.doctor;

import android.view.View;

/**
 * 礼物列表底部“网络错误，点击重试”：加载下一页
 */
class GiftFooterListener implements View.OnClickListener {

    private final DoctorGiftActivity activity;

    GiftFooterListener(DoctorGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Move the footer off the retry hint first, then request the next page of gifts again.
        activity.listView.showFooterView(1);
        activity.loadGifts(false);
    }
}
