package com.ts.zys.ui.video.home;

import android.support.v4.view.ViewPager;

/**
 * 切换标签时让外层滚动布局跟随新页面的列表
 */
class VideoHomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final VideoHomeActivity activity;

    VideoHomePageChangeListener(VideoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentFragment = activity.fragments[position];
        // Without this the outer layout keeps scrolling the previous tab's list.
        activity.scrollableLayout.getHelper().setCurrentScrollableContainer(activity.currentFragment);
    }
}
