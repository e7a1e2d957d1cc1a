package com.ixvivel.libs.views.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可上拉加载的 ScrollView：可加载时滚到底就通知外面的 PullToRefreshLayout
 */
public class PullableScrollView extends ScrollView {

    private boolean canRefresh = true;
    private boolean canLoad = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public boolean canPullDown() {
        // True only at the very top.
        return canRefresh && getScrollY() == 0;
    }

    public boolean canPullUp() {
        View child = getChildAt(0);
        // Bottom is reached when scrollY plus viewport height covers the content. Example: content
        // 2000 and height 800 gives scrollY 1200. No child gives false.
        return canLoad && child != null && getScrollY() + getHeight() >= child.getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only downward movement triggers, so scrolling back up near the bottom does not. Only a
        // direct PullToRefreshLayout parent is told.
        if (t > oldt && canPullUp() && getParent() instanceof PullToRefreshLayout) {
            ((PullToRefreshLayout) getParent()).onReachBottom();
        }
    }
}
