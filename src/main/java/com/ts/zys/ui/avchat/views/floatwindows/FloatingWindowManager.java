package com.ts.zys.ui.avchat.views.floatwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话的悬浮窗：加到系统窗口上，可拖动，松手后贴靠屏幕左右边缘
 */
public class FloatingWindowManager {

    /**
     * Pixel values. The window starts at x = screenWidth - width and y = initialY + offsetY.
     */
    public static class FloatingWindowParams {
        public int screenWidth;
        public int initialY;
        public int width;
        public int height;
        public int offsetY;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final List<View> views = new ArrayList<>();

    public FloatingWindowManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void addFloatingView(View view, FloatingWindowParams params) {
        // TYPE_APPLICATION_OVERLAY from API 26, where apps can no longer use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE keeps keys and the soft keyboard with the app underneath.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(params.width, params.height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes lp.x and lp.y absolute from the top-left corner, which the drag and snap
        // math relies on.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Flush with the right edge, e.g. screenWidth 1080 and width 200 give x 880.
        lp.x = params.screenWidth - params.width;
        lp.y = params.initialY + params.offsetY;
        view.setOnTouchListener(new DragListener(lp, params.screenWidth));
        // addView throws a RuntimeException without overlay permission. The view is tracked only
        // once it was really added.
        try {
            windowManager.addView(view, lp);
            views.add(view);
        } catch (RuntimeException e) {
            // 没有悬浮窗权限
            listener.onFinishFloatingView();
        }
    }

    public void removeAllFloatingView() {
        for (View view : views) {
            // The removal is complete before this returns.
            windowManager.removeViewImmediate(view);
        }
        views.clear();
    }

    private class DragListener implements View.OnTouchListener {
        final WindowManager.LayoutParams lp;
        final int screenWidth;
        /**
         * Movement within the touch slop counts as a tap, not a drag.
         */
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float downX, downY;
        int startX, startY;
        boolean dragging;

        DragListener(WindowManager.LayoutParams lp, int screenWidth) {
            this.lp = lp;
            this.screenWidth = screenWidth;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Each move is applied to the position saved at touch-down rather than added
                    // step by step, so int rounding cannot drift.
                    startX = lp.x;
                    startY = lp.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    // Once past the slop, dragging continues even if the finger comes back near
                    // the start.
                    if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragging = true;
                        lp.x = startX + (int) dx;
                        lp.y = startY + (int) dy;
                        windowManager.updateViewLayout(v, lp);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Snaps by the view's centre, e.g. screen 1080, width 200, x 300: centre
                        // 400 < 540, so x becomes 0; otherwise x becomes 880.
                        lp.x = lp.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                        windowManager.updateViewLayout(v, lp);
                    } else {
                        // DOWN returned true, so no normal click fires; a touch that never passed
                        // the slop is turned into a click here.
                        v.performClick();
                    }
                    return true;
                default:
                    // Other actions such as CANCEL are not consumed and leave dragging unchanged.
                    return false;
            }
        }
    }
}
