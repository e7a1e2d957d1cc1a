package com.ts.zys.ui.index.search;

import android.view.View;

/**
 * 朗读图标：开始、暂停或继续朗读
 */
final class VoicePauseClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    VoicePauseClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same toggle as the progress ring and the text, so all three behave alike.
        SearchActivity.toggleSpeak(activity);
    }
}
