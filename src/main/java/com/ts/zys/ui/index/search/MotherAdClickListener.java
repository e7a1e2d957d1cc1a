package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.ui.Navigator;

/**
 * 问答结果中的广告图（soadslist）
 */
final class MotherAdClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    MotherAdClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses bannerAd, which is separate from searchAd. It must be set before a click.
        Navigator.goLuckyTurntable(activity, activity.bannerAd.getButton_jump_url(), activity.bannerAd.getButton_type());
    }
}
