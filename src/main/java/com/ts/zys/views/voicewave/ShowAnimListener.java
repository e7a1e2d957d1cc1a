package com.ts.zys.views.voicewave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 语音面板展开：开始时即算作显示中，点击背景可收起
 */
class ShowAnimListener extends AnimatorListenerAdapter {
    private final BottomVoiceView view;
    private final boolean onlyWave;

    ShowAnimListener(BottomVoiceView view, boolean onlyWave) {
        this.view = view;
        this.onlyWave = onlyWave;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Counts as showing from the start of the animation, so a tap on the background during it
        // is taken.
        view.showing = true;
        view.setClickable(true);
        // In wave-only mode the bottom bar takes no clicks.
        view.bottomBar.setClickable(!onlyWave);
    }
}
