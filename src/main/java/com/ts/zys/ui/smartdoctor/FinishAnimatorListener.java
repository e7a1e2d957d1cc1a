package com.ts.zys.ui.smartdoctor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 关闭动画结束后真正关闭页面
 */
final class FinishAnimatorListener extends AnimatorListenerAdapter {

    private final SmartListenerDialog dialog;

    FinishAnimatorListener(SmartListenerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Called after a cancel as well, so the page always closes.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.finishDirectly();
    }
}
