package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 疾病详情的滚动视图：滚动时告诉监听者新旧位置
 */
public class BounceScrollView extends ScrollView {

    /** 滚动位置变化的监听 */
    public interface OnScrollViewChangedListener {
        void onScrollChanged(int top, int oldTop);
    }

    private OnScrollViewChangedListener listener;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewChangedListener(OnScrollViewChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the vertical offsets are passed on. The horizontal ones are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Runs on every scroll change, including programmatic scrolls, so the listener should
            // be cheap.
            listener.onScrollChanged(t, oldt);
        }
    }
}
