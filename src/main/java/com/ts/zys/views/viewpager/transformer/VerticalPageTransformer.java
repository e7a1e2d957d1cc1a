package com.ts.zys.views.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 竖直翻页：抵消ViewPager的横向位移，改为纵向
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Cancels ViewPager's horizontal slide. A page at position 1 is moved back by its width
        // and down by its height.
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
