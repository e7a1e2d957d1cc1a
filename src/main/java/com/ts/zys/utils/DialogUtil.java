package com.ts.zys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 旧版页面的对话框
 */
public class DialogUtil {

    /**
     * 引导浮层：铺满窗口的透明对话框，每个 anchors[i] 处画 images[i]（below[i] 为 true 时画在它下方，否则
     * 与它上沿对齐），再移 offsets[i] = {x, y} 像素；触摸交给 listener，按下时浮层关闭
     */
    public static Dialog createGuideDialog(Activity activity, View[] anchors, int[] images, boolean[] below,
                                           int[][] offsets, final View.OnTouchListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(activity);
        for (int i = 0; i < anchors.length; i++) {
            int[] location = new int[2];
            anchors[i].getLocationInWindow(location);
            ImageView image = new ImageView(activity);
            image.setImageResource(images[i]);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = location[0] + offsets[i][0];
            params.topMargin = location[1] + (below[i] ? anchors[i].getHeight() : 0) + offsets[i][1];
            root.addView(image, params);
        }
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = listener != null && listener.onTouch(v, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return handled;
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    /** 同 createGuideDialog，按下浮层时交给点击监听 */
    public static Dialog createPromptDialog(Activity activity, View[] anchors, int[] images, boolean[] below,
                                            int[][] offsets, final View.OnClickListener listener) {
        return createGuideDialog(activity, anchors, images, below, offsets, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onClick(v);
                }
                return true;
            }
        });
    }
}
