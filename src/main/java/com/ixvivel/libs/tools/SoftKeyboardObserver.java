package com.ixvivel.libs.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘显示隐藏：窗口可见高度比根视图少了四分之一以上视为键盘弹出
 */
public class SoftKeyboardObserver {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean visible;

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    public interface OnSoftKeyboardListener {
        default void onSoftKeyboardShow(int popupHeight, int softKeyboardHeight) {
        }

        void onSoftKeyboardHide(int popupHeight, int softKeyboardHeight);
    }

    public void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        observe(activity, listener, null);
    }

    public void observeSoftKeyboard(Activity activity, final OnSoftKeyboardListener listener) {
        observe(activity, null, listener);
    }

    private void observe(Activity activity, final OnSoftKeyboardChangeListener change, final OnSoftKeyboardListener showHide) {
        final View root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getHeight();
                int keyboard = height - rect.bottom;
                boolean shown = height > 0 && keyboard > height / 4;
                if (shown == visible) {
                    return;
                }
                visible = shown;
                if (change != null) {
                    change.onSoftKeyBoardChange(shown ? keyboard : 0, shown);
                } else if (shown) {
                    showHide.onSoftKeyboardShow(rect.bottom, keyboard);
                } else {
                    showHide.onSoftKeyboardHide(rect.bottom, 0);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeGlobalOnLayoutListener(Activity activity) {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
