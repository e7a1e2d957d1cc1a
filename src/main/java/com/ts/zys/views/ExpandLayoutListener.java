package com.ts.zys.views;

import android.view.ViewTreeObserver;

/**
 * 首次布局完成后计算折叠位置并刷新文字
 */
final class ExpandLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ReadMoreTextView view;

    ExpandLayoutListener(ReadMoreTextView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs only once; the layout that updateText triggers won't call it
        // again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.refreshLineEndIndex();
        view.updateText();
    }
}
