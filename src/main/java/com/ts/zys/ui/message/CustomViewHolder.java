package com.ts.zys.ui.message;

import android.content.Context;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;

/**
 * 提问成功页轮播图的一页：显示图片地址
 */
class CustomViewHolder implements com.supercwn.banner.b.a_2<String> {
    private JImageView imageView;

    /**
     * createView must run before onBind, because onBind writes to the view kept from the latest
     * createView.
     */
    @Override
    public View createView(Context context) {
        imageView = new JImageView(context);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        imageView.loadImage(data);
    }
}
