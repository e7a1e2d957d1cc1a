package com.ts.zys.ui.bar;

import android.os.Handler;
import android.os.Message;

/** 裁剪框在对话框布局完成后按当前大小重新居中 */
class ResetCropImgSizeHandler extends Handler {
    private final BarUserCardUpdateActivity activity;

    ResetCropImgSizeHandler(BarUserCardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The crop view may not exist when the message arrives; then nothing happens. Scale is
        // corrected before position.
        if (activity.cropImageView != null) {
            activity.cropImageView.judgeScale();
            activity.cropImageView.judgeDrag();
        }
    }
}
