package com.ts.zys.ui.search;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ts.zys.utils.party3.ShareDialog;

/**
 * 网页分享的图片：加载失败时分享面板不带图片
 */
class ShareImageListener extends SimpleImageLoadingListener {
    private final SearchWebViewActivity activity;
    private final String img;
    private final ShareDialog shareDialog;

    ShareImageListener(SearchWebViewActivity activity, String img, ShareDialog shareDialog) {
        this.activity = activity;
        this.img = img;
        this.shareDialog = shareDialog;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }
}
