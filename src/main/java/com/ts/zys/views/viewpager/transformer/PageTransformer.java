package com.ts.zys.views.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 讲座首页轮播图的翻页效果：两侧的页稍微缩小
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // 0 gives full size and |position| of 1 or more gives 0.9, on both axes.
        float scale = 1 - Math.min(1, Math.abs(position)) * 0.1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
