package com.ts.zys.ui.lecturevoice;

import android.support.v4.view.ViewPager;

/**
 * 切换分类时让外层滚动布局跟随新页面的列表
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final LectureVoiceIndexActivity activity;

    PageChangeListener(LectureVoiceIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes listFragments directly, so the pager's page order must match that
        // array.
        activity.currentFragment2 = activity.listFragments[position];
        activity.scrollableLayout.getHelper().setCurrentScrollableContainer(activity.currentFragment2);
    }
}
