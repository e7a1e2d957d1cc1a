/*
 * A ViewPager driven by vertical drags: each touch event handed to the superclass has its x and y
 * exchanged and rescaled between width and height. A VerticalPageTransformer is installed when the
 * view is constructed.
 */
package com.ts.zys.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ts.zys.views.viewpager.transformer.VerticalPageTransformer;

/**
 * 使用纵向ViewPager
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new VerticalPageTransformer());
    }

    // 翻转坐标
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Takes each axis as a fraction of its own extent. For width 400, height 800 and a touch
        // at (100, 400), this yields (200, 200), and a second call maps it back to (100, 400).
        float ex = ev.getY() / height * width;
        float ey = ev.getX() / width * height;

        ev.setLocation(ex, ey);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // A second swap undoes the first, so the event keeps its original coordinates for the rest
        // of dispatch.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
