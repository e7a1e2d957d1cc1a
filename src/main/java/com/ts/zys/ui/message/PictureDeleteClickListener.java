package com.ts.zys.ui.message;

import android.view.View;

/**
 * 免费咨询图片格上的删除按钮：去掉该图片
 */
class PictureDeleteClickListener implements View.OnClickListener {
    private final FreeAskActivity activity;

    PictureDeleteClickListener(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.picDeleteButtons.length; i++) {
            if (activity.picDeleteButtons[i] == v && i < activity.picturePaths.size()) {
                activity.picturePaths.remove(i);
                // selectedMedia can be shorter than picturePaths, so it is trimmed only when the
                // index exists.
                if (i < activity.selectedMedia.size()) {
                    activity.selectedMedia.remove(i);
                }
                activity.refreshPictureViews();
                return;
            }
        }
    }
}
