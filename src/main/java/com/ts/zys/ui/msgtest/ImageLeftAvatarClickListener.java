package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;

/**
 * 点医生头像：收起/展开消息图片
 */
class ImageLeftAvatarClickListener implements View.OnClickListener {
    private final Activity activity;
    private final JImageView iv_image;

    ImageLeftAvatarClickListener(Activity activity, JImageView iv_image) {
        this.activity = activity;
        this.iv_image = iv_image;
    }

    @Override
    public void onClick(View v) {
        // Toggles between shown and hidden; INVISIBLE counts as hidden and becomes VISIBLE.
        iv_image.setVisibility(iv_image.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
