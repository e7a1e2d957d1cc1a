package com.ts.zys.ui.index.search;

import android.view.View;

/**
 * 朗读文字：开始、暂停或继续朗读
 */
final class VoiceTextClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    VoiceTextClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same toggleSpeak as both icons, so tapping the text acts exactly like them.
        SearchActivity.toggleSpeak(activity);
    }
}
