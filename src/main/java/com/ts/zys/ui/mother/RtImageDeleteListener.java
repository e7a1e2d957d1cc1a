package com.ts.zys.ui.mother;

import com.ts.zys.views.richtext.RichTextEditor;

/** 正文里删了一张图：从待发图片中去掉，更新张数 */
final class RtImageDeleteListener implements RichTextEditor.OnRtImageDeleteListener {
    private final MotherPublishPostActivity activity;

    RtImageDeleteListener(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRtImageDelete(String imagePath) {
        // Removed by path. The counter shows the size after removal.
        activity.pendingImages.remove(imagePath);
        activity.imageNumText.setText(activity.pendingImages.size() + "/12（默认第一张为封面图）");
    }
}
