package com.ixvivel.jkyimage.zoomable.photopager;

import android.view.View;

/**
 * 点击了图片
 */
public interface PhotoTapListener {
    /**
     * x and y are where the tap happened.
     */
    void onPhotoTap(View view, float x, float y);
}
