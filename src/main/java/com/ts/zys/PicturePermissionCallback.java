package com.ts.zys;

import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.ts.zys.utils.PermissionUtils;

/**
 * 权限到手后选择图片，结果以请求码188回到onActivityResult
 */
class PicturePermissionCallback implements PermissionUtils.PermissionCallback {
    private final BaseChatActivity activity;

    /**
     * The activity is used to start the gallery and later receives the picker result.
     */
    PicturePermissionCallback(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Opens the gallery for images only. The result comes back under request code 188, so
        // onActivityResult must check for that same code.
        SuperPictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).forResult(188);
    }

    /**
     * If permission is denied, nothing opens and the user gets no message.
     */
    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
