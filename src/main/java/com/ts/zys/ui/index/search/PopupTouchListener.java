package com.ts.zys.ui.index.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点在提示弹窗外时关闭它
 */
final class PopupTouchListener implements View.OnTouchListener {
    private final SearchActivity activity;

    PopupTouchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only an outside touch while a popup exists is consumed; every other event returns false
        // and passes through.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE && activity.tipsPopup != null) {
            activity.tipsPopup.dismiss();
            return true;
        }
        return false;
    }
}
