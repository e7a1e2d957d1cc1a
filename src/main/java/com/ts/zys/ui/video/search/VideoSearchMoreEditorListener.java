package com.ts.zys.ui.video.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ts.zys.R;

/**
 * 更多结果页的键盘搜索键：从第一页重新搜索
 */
class VideoSearchMoreEditorListener implements TextView.OnEditorActionListener {

    private final VideoSearchMoreResultActivity activity;

    VideoSearchMoreEditorListener(VideoSearchMoreResultActivity activity) {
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
