package com.ts.zys.ui.index.search;

import android.view.View;

/**
 * 朗读中的进度圈：开始、暂停或继续朗读
 */
final class VoicePlayClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    VoicePlayClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shares toggleSpeak with the pause icon and the text view, so taps behave the same.
        SearchActivity.toggleSpeak(activity);
    }
}
