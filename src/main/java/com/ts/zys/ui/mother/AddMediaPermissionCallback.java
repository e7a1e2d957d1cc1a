package com.ts.zys.ui.mother;

import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.ts.zys.utils.PermissionUtils;

/** 授权后选视频，或选图片（正文最多 12 张） */
final class AddMediaPermissionCallback implements PermissionUtils.PermissionGrantedListener {
    private final MotherPublishPostActivity activity;

    AddMediaPermissionCallback(MotherPublishPostActivity activity) {
        this.activity = activity;
    }

    /**
     * Video posts go straight to the video picker, without the image limit.
     */
    @Override
    public void onGranted() {
        if (activity.isVideo) {
            activity.openVideoSelector();
            return;
        }
        // Remaining slots out of 12. For example, with 9 images pending, up to 3 more can be
        // picked.
        int left = 12 - activity.pendingImages.size();
        if (left <= 0) {
            activity.showToast("最多添加12张图片");
            return;
        }
        // 188 is the request code the picked images come back with. The result handling must use
        // the same code.
        SuperPictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).selectionMode(2)
                .maxSelectNum(left).compress(true).forResult(188);
    }
}
