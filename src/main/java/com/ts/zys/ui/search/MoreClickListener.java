package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 旧版首页“用药提醒”条的点击：打开用药提醒
 */
class MoreClickListener implements View.OnClickListener {
    private final TabSearchActivity activity;

    MoreClickListener(TabSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The target is named by a string, so a renamed class is not caught at compile time, and
        // starting it then throws.
        activity.startActivity(new Intent().setClassName(activity,
                "com.ts.zys.ui.tools.drugnotice.ToolDrugNoticeActivity"));
        ActivityTransition.startTransition(activity.getParent());
    }
}
