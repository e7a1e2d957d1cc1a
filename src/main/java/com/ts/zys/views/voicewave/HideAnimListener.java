package com.ts.zys.views.voicewave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 语音面板收起后：隐藏面板和开始按钮，不再拦截点击
 */
class HideAnimListener extends AnimatorListenerAdapter {
    private final BottomVoiceView view;

    HideAnimListener(BottomVoiceView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // State is cleared only when the hide animation ends, so the panel still counts as showing
        // while it runs.
        view.showing = false;
        view.listening = false;
        // No longer clickable, so touches reach the views below.
        view.setClickable(false);
        view.voicePanel.setVisibility(View.GONE);
        view.startButton.setVisibility(View.GONE);
    }
}
