package com.ts.zys.ui.message;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPagerListener;

/**
 * 大图里删除了一张：从已选图片中去掉
 */
class PhotoPagerCallback implements PhotoPagerListener {
    private final AskOfflineActivity activity;

    PhotoPagerCallback(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(String title, String originalUrl, boolean isUrl) {
        // Removes by value, so originalUrl must equal the stored path, or nothing is removed.
        activity.picPaths.remove(originalUrl);
        activity.refreshPicViews();
    }
}
