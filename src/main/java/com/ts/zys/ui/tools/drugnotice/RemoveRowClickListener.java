package com.ts.zys.ui.tools.drugnotice;

import android.view.View;

/**
 * 删掉一行药品（tag 为行视图，tag -1 为行号）
 */
class RemoveRowClickListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;

    RemoveRowClickListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the view goes; other rows keep their numbers, and this index is recorded in
        // deletedRows.
        activity.rowContainer.removeView((View) v.getTag());
        activity.deletedRows.add((Integer) v.getTag(-1));
        activity.rowCount--;
    }
}
