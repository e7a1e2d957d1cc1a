package com.ts.zys.ui.mother;

import java.util.List;

import io.reactivex.functions.Consumer;

/** 选好的图片依次插进正文 */
final class PublishResultConsumer implements Consumer<List<String>> {
    private final MotherPublishPostActivity activity;

    PublishResultConsumer(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    /**
     * The loading view is closed before the images are inserted.
     */
    @Override
    public void accept(List<String> paths) {
        activity.dismissLoading();
        for (String path : paths) {
            // Caps the total at 12. For example, with 10 pending and 4 picked, only the first 2
            // are inserted and the rest are dropped.
            if (activity.pendingImages.size() >= 12) {
                break;
            }
            activity.contentEditor.insertImage(path);
            activity.pendingImages.add(path);
        }
        activity.imageNumText.setText(activity.pendingImages.size() + "/12（默认第一张为封面图）");
    }
}
