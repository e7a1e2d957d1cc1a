package com.ts.zys.ui.tools.drugnotice;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 已有 3 种药时确认后再加一行
 */
class AddMoreDrugConfirmListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;

    AddMoreDrugConfirmListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    /**
     * lastRowIndex is raised before the row is built, so the new row gets a fresh index. rowCount
     * tracks how many rows there are.
     */
    @Override
    public void onClick(View v) {
        activity.rowCount++;
        activity.lastRowIndex++;
        ((LinearLayout) activity.rowContainer).addView(
                ToolDrugNoticeAddActivity.createEmptyRow(activity, activity.lastRowIndex));
        // Scrolls to the bottom so the new row is visible.
        activity.scroller.fullScroll(View.FOCUS_DOWN);
    }
}
