package com.ts.zys.ui.mother;

import android.text.TextUtils;

/** 编辑帖子或有草稿时，把正文（文字与图片）放回编辑器 */
final class RestoreDraftRunnable implements Runnable {
    private final MotherPublishPostActivity activity;

    RestoreDraftRunnable(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A video post being edited already has one video, so the counter shows 1/1.
        if (activity.isVideo && !TextUtils.isEmpty(activity.videoId)) {
            activity.imageNumText.setText("1/1");
        }
        if (!TextUtils.isEmpty(activity.content)) {
            // The content is split and put back asynchronously. The image counter is updated when
            // that finishes.
            activity.processContentSegments(activity.content);
        }
    }
}
