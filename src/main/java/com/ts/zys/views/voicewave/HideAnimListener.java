package com.ts.zys.views.voicewave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 语音面板收起完：藏起面板和按钮，不再听
 */
final class HideAnimListener extends AnimatorListenerAdapter {
    private final BottomVoiceView view;

    HideAnimListener(BottomVoiceView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.showing = false;
        view.listening = false;
        view.startButton.setVisibility(View.GONE);
        view.voicePanel.setVisibility(View.GONE);
        view.setClickable(false);
    }
}
