package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;

/**
 * 点消息图片：打开大图
 */
class ImageLeftImageClickListener implements View.OnClickListener {
    private final Activity activity;
    private final JImageView iv_image;

    ImageLeftImageClickListener(Activity activity, JImageView iv_image) {
        this.activity = activity;
        this.iv_image = iv_image;
    }

    @Override
    public void onClick(View v) {
        // Without a URL there is nothing to open, so the click is ignored.
        if (iv_image.getUrl() != null) {
            new PhotoPager(activity).open(iv_image.getUrl().toString());
        }
    }
}
