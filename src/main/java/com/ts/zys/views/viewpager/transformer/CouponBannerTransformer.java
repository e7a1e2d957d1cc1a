package com.ts.zys.views.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 优惠券医生轮播的翻页效果：两侧的页缩小并变淡
 */
public class CouponBannerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // One page away gives scale 0.9 and alpha 0.6. The offset is capped at 1.
        float offset = Math.min(1, Math.abs(position));
        page.setScaleX(1 - offset * 0.1f);
        page.setScaleY(1 - offset * 0.1f);
        page.setAlpha(1 - offset * 0.4f);
    }
}
