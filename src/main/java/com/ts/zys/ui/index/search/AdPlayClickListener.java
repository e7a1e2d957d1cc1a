package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.bean.index.AdVideo;

/**
 * 广告视频的播放按钮
 */
final class AdPlayClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final AdVideo video;

    AdPlayClickListener(SearchActivity activity, AdVideo video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // Plays the video bound when this listener was created, not whatever the page shows later.
        activity.videoPlayer.play(video.getVideo_url());
    }
}
