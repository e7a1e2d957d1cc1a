package com.ts.zys.ui.smartdoctor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 展开动画结束后申请录音权限（授权后开始识别）
 */
final class EnterAnimatorListener extends AnimatorListenerAdapter {

    private final SmartListenerDialog dialog;

    EnterAnimatorListener(SmartListenerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * onAnimationEnd also runs after a cancel, so the permission request is always made.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.requestAudioPermission();
    }
}
