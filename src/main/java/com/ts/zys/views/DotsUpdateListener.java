package com.ts.zys.views;

import android.animation.ValueAnimator;

/**
 * 加载文字后面的点逐个出现
 */
final class DotsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final LoadingTextView view;

    DotsUpdateListener(LoadingTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt(0, 4) ends on 4, which shows the first frame again.
        int frame = (Integer) animation.getAnimatedValue() % view.dots.length;
        // Rebuilt from loadingText each frame, so the dots never pile up.
        view.setText(view.loadingText + view.dots[frame]);
    }
}
