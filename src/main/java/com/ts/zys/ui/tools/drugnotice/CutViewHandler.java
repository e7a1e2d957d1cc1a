package com.ts.zys.ui.tools.drugnotice;

import android.os.Handler;
import android.os.Message;

/**
 * 裁剪框显示后把照片限制在裁剪区内
 */
class CutViewHandler extends Handler {
    private final ToolDrugNoticeAddActivity activity;

    CutViewHandler(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The crop view may not exist when the message arrives, so the handler does nothing in
        // that case.
        if (activity.cutImageView != null) {
            activity.cutImageView.judgeScale();
            activity.cutImageView.judgeDrag();
        }
    }
}
