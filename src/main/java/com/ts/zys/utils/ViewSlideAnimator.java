package com.ts.zys.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 让一组 View 从屏幕底部依次滑入
 */
public class ViewSlideAnimator {

    private static final long DURATION = 300;

    /**
     * @param distance 起始位置离最终位置的距离（一般为屏幕高度）
     * @param views    依次滑入的 View，每个比前一个晚一点开始
     */
    public static void start(int distance, View... views) {
        for (int i = 0; i < views.length; i++) {
            // Each view starts distance px below its laid-out position and ends at it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(views[i], "translationY", distance, 0);
            animator.setDuration(DURATION);
            // Each view starts a third of the duration after the previous one: 0, 100 and 200 ms,
            // each lasting 300 ms.
            animator.setStartDelay(i * DURATION / 3);
            animator.start();
        }
    }
}
