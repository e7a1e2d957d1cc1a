package com.ts.zys.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPagerManage 使用的 ViewPager：记录当前页和页数，可关掉边缘的拉伸效果
 */
public class MyViewPager extends ViewPager {

    /**
     * Plain values set by callers; they are not synced with ViewPager's own current item.
     */
    private int currentIndex;
    private int pagerCount;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setpagerCount(int count) {
        pagerCount = count;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setOverScrollDisable() {
        // Turns off the edge glow or stretch at both ends.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
