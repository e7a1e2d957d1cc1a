package com.ts.zys.ui.tabfragment;

import com.ixvivel.libs.views.CanListenerScrollView;

/**
 * 滚动时收起"我的"页头部
 */
final class ScrollListener implements CanListenerScrollView.OnScrollListener {

    private final IFragment fragment;

    ScrollListener(IFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the raw scroll offset. The fragment works out how far to collapse the header.
     */
    @Override
    public void onScroll(int scrollY) {
        fragment.updateHeaderOnScroll(scrollY);
    }
}
