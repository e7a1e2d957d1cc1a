package com.ts.zys.views;

import android.animation.AnimatorListenerAdapter;

/**
 * 引导页的展开动画；展开结束后点击才会收起（见 HighLightGuideView.onClick）
 */
final class ShowAnimatorListener extends AnimatorListenerAdapter {

    private final HighLightGuideView view;

    /**
     * Overrides nothing, so every callback is the adapter's empty default.
     */
    ShowAnimatorListener(HighLightGuideView view) {
        this.view = view;
    }
}
