package com.ts.zys.ui.video.home;

import com.ts.zys.utils.ShareHelper;

/**
 * 分享成功后上报分享次数
 */
class VideoShareCallback implements ShareHelper.ShareBack {
    private final VideoDetailsActivity activity;

    VideoShareCallback(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void shareSuccess() {
        // Only a successful share is counted; the other callbacks do nothing.
        activity.updateShareNum(activity.videoId);
    }

    @Override
    public void shareFailed() {
    }

    @Override
    public void share(int shareType, Object rb) {
    }
}
