package com.ts.zys.ui.video.home;

import com.ts.zys.views.scrollablelayout.ScrollableLayout;

/**
 * 头部滚出时标题栏渐显，返回键背景渐隐
 */
class VideoHomeScrollListener implements ScrollableLayout.OnScrollListener {

    private final VideoHomeActivity activity;

    VideoHomeScrollListener(VideoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        // maxY of 0 means no header to scroll; 100 of 400 gives 0.25.
        float offset = maxY == 0 ? 0 : (float) currentY / maxY;
        activity.titleLayout2.setAlpha(offset);
        activity.statusView.setAlpha(offset);
        activity.titleView.setAlpha(offset);
        if (activity.backButton.getBackground() != null) {
            // Goes from 90 down to 0 as the header leaves: 0.25 gives 67.
            activity.backButton.getBackground().setAlpha((int) (90 * (1 - offset)));
        }
    }
}
