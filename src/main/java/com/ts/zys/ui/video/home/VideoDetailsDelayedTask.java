package com.ts.zys.ui.video.home;

/**
 * 详情加载后一秒：开始播放并上报一次播放
 */
class VideoDetailsDelayedTask implements Runnable {
    private final VideoDetailsActivity activity;

    VideoDetailsDelayedTask(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the activity is closing, neither play nor play count happens.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.infoAdapter != null && activity.infoAdapter.getVideoPlayer() != null) {
            activity.infoAdapter.getVideoPlayer().startVideo();
        }
        // The play count is reported even when there is no player.
        activity.updatePlayNum(activity.videoId);
    }
}
