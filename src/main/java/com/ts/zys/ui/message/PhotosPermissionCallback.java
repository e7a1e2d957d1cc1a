package com.ts.zys.ui.message;

import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.ts.zys.utils.PermissionUtils;

/**
 * 相册权限到手后选图（最多3张，已选的带入）
 */
class PhotosPermissionCallback implements PermissionUtils.PermissionCallback {
    private final FreeAskActivity activity;

    PhotosPermissionCallback(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Allows up to 3 images, with selectedMedia preselected. The picks return under request
        // code 188, and a denial does nothing.
        SuperPictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(3)
                .selectionMedia(activity.selectedMedia).forResult(188);
    }

    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
