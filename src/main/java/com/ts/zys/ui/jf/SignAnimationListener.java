package com.ts.zys.ui.jf;

import android.view.animation.Animation;

/** 签到分值的飘起动画：结束时交给 handler 隐藏 */
class SignAnimationListener implements Animation.AnimationListener {
    private final MyIntegralActivity activity;

    SignAnimationListener(MyIntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding goes through the handler's what 0 message; animation start and repeat are
        // ignored.
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
