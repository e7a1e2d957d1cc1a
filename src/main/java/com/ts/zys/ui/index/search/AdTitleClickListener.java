package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.bean.index.AdVideo;
import com.ts.zys.ui.Navigator;

/**
 * 广告视频的“了解更多”
 */
final class AdTitleClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final AdVideo video;

    AdTitleClickListener(SearchActivity activity, AdVideo video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // Uses the jump target of the video captured at construction, not the page's searchAd.
        Navigator.goLuckyTurntable(activity, video.getButton_jump_url(), video.getButton_type());
    }
}
