package com.ts.zys.ui.video.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ts.zys.R;

/**
 * 键盘搜索键：与点提示文字相同，关键词为空时提示，否则搜索
 */
class VideoSearchEditorListener implements TextView.OnEditorActionListener {

    private final VideoSearchActivity activity;

    VideoSearchEditorListener(VideoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any key event, such as Enter, also searches, not only the search action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
            activity.doClickAction(R.id.page_tv_hint);
            return true;
        }
        return false;
    }
}
