package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.ui.Navigator;

/**
 * 医院排行的“查看更多”
 */
final class HospitalRankMoreListener implements View.OnClickListener {
    private final SearchActivity activity;

    HospitalRankMoreListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // hospitalRank is read on click, so it must be loaded by then. head becomes the page
        // title.
        Navigator.toAPPWeb(activity, activity.hospitalRank.url, activity.hospitalRank.head);
    }
}
