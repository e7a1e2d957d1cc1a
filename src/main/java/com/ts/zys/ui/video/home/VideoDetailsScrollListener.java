package com.ts.zys.ui.video.home;

import android.support.v7.widget.RecyclerView;

/**
 * 滑过封面时标题栏渐显：透明度为已滑距离与封面高度之比
 */
class VideoDetailsScrollListener extends RecyclerView.OnScrollListener {
    private final VideoDetailsActivity activity;

    VideoDetailsScrollListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The offset is summed from dy, so it tracks the position only from where scrolling began.
        activity.scrollOffset += dy;
        // Clamped to 0..1: 150 px over a 300 px cover gives 0.5; an unknown height shows the bar
        // fully.
        float alpha = activity.coverHeight <= 0 ? 1f : Math.max(0f, Math.min(1f, activity.scrollOffset / (float) activity.coverHeight));
        activity.layTitle.setAlpha(alpha);
        activity.statusView.setAlpha(alpha);
        activity.tvTitle.setAlpha(alpha);
    }
}
