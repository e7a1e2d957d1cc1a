package com.ts.zys.views.scrollablelayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

/**
 * 记住当前页中可滚动的View，判断它是否已滚到顶部（此时外层ScrollableLayout接管下拉）
 */
public class ScrollableHelper {

    /** 提供可滚动View的页面 */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.currentContainer = container;
    }

    /** 当前可滚动View是否在顶部；没有时视为在顶部 */
    public boolean isTop() {
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // An empty list counts as top. Otherwise item 0 must be first and its top must not be
            // above the top padding.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        if (view instanceof RecyclerView) {
            // canScrollVertically(-1) is false when the list cannot move further up, which means
            // it is at the top.
            return !view.canScrollVertically(-1);
        }
        // Other views are judged by their own scrollY.
        return view.getScrollY() <= 0;
    }
}
