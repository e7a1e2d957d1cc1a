package com.ts.zys.ui.message;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.ts.zys.R;

/**
 * 年龄选择器自定义布局：确定按钮用主题色
 */
class CustomLayoutListener implements CustomListener {
    private final AskOfflineActivity activity;
    private final int color;

    CustomLayoutListener(AskOfflineActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override
    public void customLayout(View v) {
        ((TextView) v.findViewById(R.id.btnSubmit)).setTextColor(color);
    }
}
