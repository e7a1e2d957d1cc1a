package com.ts.zys.ui.video.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ts.zys.ui.video.videoplayer.ZysVideoPlayer;

/**
 * 播放器那一项滑出列表时释放视频
 */
class VideoDetailsChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    private final VideoDetailsActivity activity;

    VideoDetailsChildAttachListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Playback is released only when the detached view holds the current player; other rows
        // leaving do nothing.
        if (activity.infoAdapter != null && activity.infoAdapter.getVideoPlayer() != null
                && view.findViewById(com.ts.zys.R.id.video_details_player) == activity.infoAdapter.getVideoPlayer()) {
            ZysVideoPlayer.releaseAllVideos();
        }
    }
}
