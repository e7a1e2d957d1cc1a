package com.ts.zys.ui.tools.drugnotice;

import android.view.View;

/**
 * 不满意这张照片：重新拍
 */
class PhotoRetakeListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;
    private final int row;

    PhotoRetakeListener(ToolDrugNoticeAddActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // Close this preview before opening the camera again for the same row.
        activity.photoDialog.dismiss();
        ToolDrugNoticeAddActivity.takePhoto(activity, row);
    }
}
