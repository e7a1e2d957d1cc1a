package com.ixvivel.libs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class CanListenerScrollView extends ScrollView {

    /**
     * Scroll position listener.
     */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener listener;

    public CanListenerScrollView(Context context) {
        super(context);
    }

    public CanListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // t is the new vertical offset in pixels. This also fires for scrollTo and
            // smoothScrollTo, not only for drags.
            listener.onScroll(t);
        }
    }
}
