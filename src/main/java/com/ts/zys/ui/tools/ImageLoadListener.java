package com.ts.zys.ui.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ShareDialog;

/** 分享前预先加载分享图片；加载失败时提示 */
class ImageLoadListener implements ImageLoadingListener {
    private final TabToolsActivity activity;
    private final String imageUrl;
    private final ShareDialog shareDialog;

    ImageLoadListener(TabToolsActivity activity, String imageUrl, ShareDialog shareDialog) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.shareDialog = shareDialog;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
    }

    /**
     * Failure is the only outcome that gives the user feedback. The other callbacks do nothing.
     */
    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        ToastUtils2.show(activity, "分享图片加载失败");
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
    }
}
