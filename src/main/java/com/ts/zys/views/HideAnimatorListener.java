package com.ts.zys.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * 收起结束：还有下一页就显示下一页，否则移除引导层并通知监听
 */
final class HideAnimatorListener extends AnimatorListenerAdapter {

    private final HighLightGuideView view;

    HideAnimatorListener(HighLightGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Pages remain while index < layoutIds.length; the guide stays attached and shows the next
        // page.
        if (view.index < view.layoutIds.length) {
            view.show();
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        // Cleared only after the view is removed, and before onHide is called.
        view.showing = false;
        if (view.listener != null) {
            view.listener.onHide();
        }
    }
}
