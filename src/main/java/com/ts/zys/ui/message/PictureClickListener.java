package com.ts.zys.ui.message;

import android.view.View;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;

import java.util.ArrayList;

/**
 * 免费咨询图片格：已选的图片打开大图（可删除），"添加"格打开选图框
 */
class PictureClickListener implements View.OnClickListener {
    private final FreeAskActivity activity;

    PictureClickListener(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < activity.picImages.length; i++) {
            if (activity.picImages[i] == v) {
                // Cells below picturePaths.size() hold pictures; any later cell opens the picture
                // dialog.
                if (i < activity.picturePaths.size()) {
                    // Removes the same index from the paths and, when present, from selectedMedia,
                    // so both lists stay aligned by position.
                    new PhotoPager(activity).setCurrent(i).setDelete(position -> {
                        activity.picturePaths.remove(position);
                        if (position < activity.selectedMedia.size()) {
                            activity.selectedMedia.remove(position);
                        }
                        activity.refreshPictureViews();
                        return true;
                    }).open(new ArrayList<>(activity.picturePaths));
                } else {
                    activity.showPictureDialog();
                }
                return;
            }
        }
    }
}
