package com.ts.zys.utils.effectanim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形揭示动画：以 (centerX, centerY) 为圆心，半径从 startRadius 变到 endRadius
 */
public class RevealAnimator {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius,
                                                float endRadius) {
        // 未挂到窗口的视图（如在 onCreate 中）不能做揭示动画：用普通动画代替，时长与监听照旧
        if (!view.isAttachedToWindow()) {
            // This animates a bare float with no target, so the view itself does not change.
            return ValueAnimator.ofFloat(startRadius, endRadius);
        }
        // The centre is given in the view's own coordinates.
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
