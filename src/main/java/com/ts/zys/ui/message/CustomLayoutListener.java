package com.ts.zys.ui.message;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.ts.zys.R;

/**
 * 选择器（年龄、性别、出生日期、就诊人关系）自定义布局：确定按钮用主题色
 */
class CustomLayoutListener implements CustomListener {
    private final android.app.Activity activity;
    private final int color;

    CustomLayoutListener(android.app.Activity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    /**
     * The picker layout must contain R.id.btnSubmit. The stored color is a color value, not a
     * resource id.
     */
    @Override
    public void customLayout(View v) {
        ((TextView) v.findViewById(R.id.btnSubmit)).setTextColor(color);
    }
}
