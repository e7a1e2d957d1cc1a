package com.ts.zys.ui.tools.drugnotice;

import android.view.View;

/**
 * 放弃未保存的提醒并退出
 */
class ExitConfirmListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;

    ExitConfirmListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Leaves through exitWithoutPrompt, so no further prompt is shown and unsaved rows are
        // dropped.
        ToolDrugNoticeAddActivity.exitWithoutPrompt(activity);
    }
}
