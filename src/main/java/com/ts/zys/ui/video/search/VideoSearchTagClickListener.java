package com.ts.zys.ui.video.search;

import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;

/**
 * 点热门搜索词：填入输入框并搜索
 */
class VideoSearchTagClickListener implements View.OnClickListener {

    private final VideoSearchActivity activity;

    VideoSearchTagClickListener(VideoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String word = ((TextView) v).getText().toString();
        activity.searchEditText.setText(word);
        // Cursor placed at the end of the filled word.
        activity.searchEditText.setSelection(word.length());
        // Same path as tapping the hint, so the search runs on the new text.
        activity.doClickAction(R.id.page_tv_hint);
    }
}
