package com.ts.zys;

import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.ts.zys.utils.PermissionUtils;

/**
 * 权限到手后拍照，结果以请求码188回到onActivityResult
 */
class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    private final BaseChatActivity activity;

    CameraPermissionCallback(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Request code 188 must match the code checked in onActivityResult. Only images can be
        // taken.
        SuperPictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(188);
    }

    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
