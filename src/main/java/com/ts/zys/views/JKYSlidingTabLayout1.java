/*
 * A JkySlidingTabLayout that forwards each scroll change to one optional listener.
 */
package com.ts.zys.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

public class JKYSlidingTabLayout1 extends JkySlidingTabLayout {

    public JKYSlidingTabLayout1(Context context) {
        super(context);
    }

    public JKYSlidingTabLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JKYSlidingTabLayout1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private OnScrollChangedListener scrollListener;


    /** index: 标签栏横向滚动到的位置，0 为最左 */
    public interface OnScrollChangedListener {
        void onScrollChanged(int index);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * l is the new horizontal scroll offset in pixels, and it is passed through unchanged; the
     * vertical values are ignored.
     */
    @Override
    protected void onScrollChanged(int l, int t, int otdL, int otdT) {
        super.onScrollChanged(l, t, otdL, otdT);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l);
        }
    }
}
