package com.ts.zys.ui.video.home;

import com.supercwn.banner.b.b_2;

/**
 * 为每页轮播图建一个按屏幕宽度缩放图片的holder
 */
class BannerHolderCreator implements b_2<VideoHomeActivity.BannerHolder> {

    private final VideoHomeActivity activity;
    private final int width;
    private final int height;

    BannerHolderCreator(VideoHomeActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public VideoHomeActivity.BannerHolder createViewHolder() {
        // Built as an inner class of the activity; every page gets the same width and height.
        return activity.new BannerHolder(width, height);
    }
}
