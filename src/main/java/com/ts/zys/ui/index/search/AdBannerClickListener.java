package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.ui.Navigator;

/**
 * 综合结果中的广告图
 */
final class AdBannerClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    AdBannerClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // searchAd is read at click time, so it must be non-null whenever the banner can be
        // tapped.
        Navigator.goLuckyTurntable(activity, activity.searchAd.getButton_jump_url(), activity.searchAd.getButton_type());
    }
}
