package com.ts.zys.ui.family;

import android.view.View;

/** 列表底部“加载更多”被点时交给页面 */
class FooterClickListener implements View.OnClickListener {
    private final FamilyBaseActivity activity;

    FooterClickListener(FamilyBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All footer behaviour lives in the page. This only forwards the click.
        activity.onFooterClick();
    }
}
