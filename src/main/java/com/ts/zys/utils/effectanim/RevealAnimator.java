package com.ts.zys.utils.effectanim;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形揭示动画：以 (centerX, centerY) 为圆心，半径从 startRadius 变到 endRadius
 */
public class RevealAnimator {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius,
                                                float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
