package com.ixvivel.libs.views.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占住状态栏高度的View，用于沉浸式页面的标题栏背景
 */
public class StatusView extends View {

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height always comes from StatusHeight, whatever the
        // height spec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), StatusHeight.getInstance().getHeight(getContext()));
    }
}
