package com.ts.zys.ui.tools.drugnotice;

import android.view.View;

/**
 * 已拍照的行重新拍一张
 */
class CameraClickListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;

    CameraClickListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within 1000 ms of the last one, so a double tap cannot open the camera
        // twice.
        if (System.currentTimeMillis() - activity.lastClickTime < 1000) {
            return;
        }
        activity.lastClickTime = System.currentTimeMillis();
        // The view's tag must be the Integer row index.
        ToolDrugNoticeAddActivity.takePhoto(activity, (Integer) v.getTag());
    }
}
