package com.ts.zys.ui.mother;

import android.support.v7.widget.RecyclerView;

/** 列表开始滑动时收起已展开的删除按钮 */
final class StatusScrollListener extends RecyclerView.OnScrollListener {
    private final MotherInfoSetStatusActivity activity;

    StatusScrollListener(MotherInfoSetStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the start of a user drag closes the open items; settling and idle do not.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.statusAdapter.closeAllItems();
        }
    }
}
