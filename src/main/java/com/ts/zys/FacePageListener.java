package com.ts.zys;

import android.support.v4.view.ViewPager;

/**
 * 表情分页切换：记下当前页
 */
class FacePageListener implements ViewPager.OnPageChangeListener {
    private final BaseChatActivity activity;

    FacePageListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection updates pageIndex; scrolling does not.
        activity.pageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
