package com.ts.zys.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 网页右上角菜单弹窗的触摸：交给弹窗自己处理（点外部关闭）
 */
final class MenuTouchInterceptor implements View.OnTouchListener {
    /**
     * Stateless, so one shared instance serves every popup.
     */
    static final MenuTouchInterceptor instance = new MenuTouchInterceptor();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the popup's own handling still runs.
        return false;
    }
}
