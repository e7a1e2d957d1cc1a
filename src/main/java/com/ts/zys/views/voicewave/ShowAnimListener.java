package com.ts.zys.views.voicewave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 语音面板展开完：面板算作显示中，点背景可以关闭
 */
final class ShowAnimListener extends AnimatorListenerAdapter {
    private final BottomVoiceView view;
    private final boolean onlyWave;

    ShowAnimListener(BottomVoiceView view, boolean onlyWave) {
        this.view = view;
        this.onlyWave = onlyWave;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.showing = true;
        view.setClickable(true);
    }
}
