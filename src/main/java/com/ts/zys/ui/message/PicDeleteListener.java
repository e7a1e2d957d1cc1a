package com.ts.zys.ui.message;

import android.view.View;

/**
 * 图片格上的删除按钮：去掉该图片
 */
class PicDeleteListener implements View.OnClickListener {
    private final AskOfflineActivity activity;

    PicDeleteListener(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.picDeleteViews.length; i++) {
            // The delete button's index must match the picture's position in picPaths. Buttons on
            // empty cells do nothing.
            if (activity.picDeleteViews[i] == v && i < activity.picPaths.size()) {
                activity.picPaths.remove(i);
                activity.refreshPicViews();
                return;
            }
        }
    }
}
