package com.ixvivel.libs.views.viewpage.indicator.base;

import android.support.v4.view.ViewPager;

/**
 * Extends the pager listener, so an indicator gets page scroll, selection and state callbacks once
 * it is bound to a pager with setViewPager.
 */
public interface BasePageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     *
     * @param item
     */
    public void setCurrentItem(int item);

}
