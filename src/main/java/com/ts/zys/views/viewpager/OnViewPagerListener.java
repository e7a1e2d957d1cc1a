package com.ts.zys.views.viewpager;

/**
 * ViewPagerLayoutManager 的翻页回调
 */
public interface OnViewPagerListener {

    /** 首页布局完成 */
    void onInitComplete();

    /** 离开一页 */
    void onPageRelease(boolean inUpDirection, int position);

    /** 停在新的一页 */
    void onPageSelected(int position, boolean inUpDirection, boolean inScrollDirection);
}
