package com.ts.zys.ui.message;

import android.view.View;

import com.ixvivel.jkyimage.zoomable.photopager.PhotoTapListener;

/**
 * 免费咨询的大图被点击：收起软键盘
 */
class PictureTapListener implements PhotoTapListener {
    private final FreeAskActivity activity;

    PictureTapListener(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Any tap hides the soft keyboard; the tap coordinates are not used.
        com.ixvivel.libs.tools.ApkInstaller.hideKeyBoard(activity);
    }
}
