package com.ts.zys.ui.message;

import android.view.View;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;

/**
 * 图片格点击：已选的图片打开大图（可删除），"添加"格打开选图框
 */
class PicClickListener implements View.OnClickListener {
    private final AskOfflineActivity activity;

    PicClickListener(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.picImageViews.length; i++) {
            if (activity.picImageViews[i] == v) {
                // Cells below picPaths.size() hold pictures; any later cell opens the add dialog.
                if (i < activity.picPaths.size()) {
                    // The pager gets its own list, separate from picPaths, which the delete
                    // callback edits.
                    new PhotoPager(activity).setCurrent(i).setDelete(activity.photoPagerListener)
                            .open(new java.util.ArrayList<String>(activity.picPaths));
                } else {
                    activity.showPhotoDialog();
                }
                return;
            }
        }
    }
}
