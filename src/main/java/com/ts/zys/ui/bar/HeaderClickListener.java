package com.ts.zys.ui.bar;

import android.view.View;

/** 兴趣列表底部“加载更多” */
class HeaderClickListener implements View.OnClickListener {
    private final InterestListActivity activity;

    HeaderClickListener(InterestListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every tap starts a load; taps are not filtered here.
        activity.loadInterestList();
    }
}
