package com.ts.zys;

import android.view.View;

import com.ts.zys.views.DKDragView;

/**
 * 浮动广告的点击：点图片打开广告链接，点关闭隐藏广告
 */
final class AdDragClickListener implements DKDragView.onDragViewClickListener {
    private final BaseActivity activity;

    AdDragClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        // Any other target is the close button, which hides the whole ad layout, not just the
        // image.
        if (which == DKDragView.VIEW_CONTENT) {
            activity.openAdLink();
        } else {
            activity.globalAdLayout.setVisibility(View.GONE);
        }
    }
}
