package com.ts.zys.ui.avchat.views.floatwindows;

/**
 * 悬浮窗不能再显示时的回调
 */
public interface FloatingViewListener {
    /**
     * Called when addView throws, as when overlay permission is missing.
     */
    void onFinishFloatingView();
}
