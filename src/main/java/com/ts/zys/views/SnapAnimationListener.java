package com.ts.zys.views;

import android.view.animation.Animation;

/**
 * 拖动结束的贴边动画完成后，把View真正移到边上
 */
final class SnapAnimationListener implements Animation.AnimationListener {
    private final DKDragView view;

    SnapAnimationListener(DKDragView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view animation's transform is cleared first, so it doesn't stay on top of the
        // position snapToEdge sets.
        view.clearAnimation();
        view.snapToEdge();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
