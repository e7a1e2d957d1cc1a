package com.ts.zys.ui.mother;

import android.content.Intent;
import android.view.View;

import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;

/** 点“添加”：打开选择孕期/男娃/女娃的状态页 */
final class StatusFooterClickListener implements OnChildClickListener {
    private final MotherInfoSetStatusActivity activity;

    StatusFooterClickListener(MotherInfoSetStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View childView, int position) {
        // Opens the status page again in add mode.
        activity.startActivity(new Intent(activity, MotherInfoSetStatusActivity.class).putExtra("add", true));
        // The current page is closed so the status page is not stacked twice.
        activity.finish();
    }
}
