package com.ts.zys.ui.message;

import android.app.Activity;

import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.ts.zys.utils.PermissionUtils;

/**
 * 相机权限到手后拍照（值班医生、免费咨询两页共用）
 */
class CameraPermissionCallback implements PermissionUtils.PermissionCallback {
    private final Activity activity;

    CameraPermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // 188 is the request code; the hosting activity's onActivityResult must check for it to
        // receive the photo.
        SuperPictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(188);
    }

    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
