package com.ts.zys.ui.tools.drugnotice;

import android.view.View;

/**
 * 药名旁的拍照按钮：拍药盒代替输入药名
 */
class PickPhotoClickListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;

    PickPhotoClickListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps within one second of the last one are ignored; lastClickTime is shared with
        // TimeItemClickListener.
        if (System.currentTimeMillis() - activity.lastClickTime < 1000) {
            return;
        }
        activity.lastClickTime = System.currentTimeMillis();
        // The tag must be the row index as an Integer.
        ToolDrugNoticeAddActivity.takePhoto(activity, (Integer) v.getTag());
    }
}
