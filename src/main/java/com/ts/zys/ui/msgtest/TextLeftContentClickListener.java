package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvivel.libs.views.EmojiTextView;

/**
 * 点文字消息：整个气泡选中/取消选中
 */
class TextLeftContentClickListener implements View.OnClickListener {
    private final Activity activity;
    private final LinearLayout layout_content;
    private final EmojiTextView tv_content;

    TextLeftContentClickListener(Activity activity, LinearLayout layout_content, EmojiTextView tv_content) {
        this.activity = activity;
        this.layout_content = layout_content;
        this.tv_content = tv_content;
    }

    @Override
    public void onClick(View v) {
        // The layout is flipped first and the text view copies its new state, so the two never
        // drift apart.
        layout_content.setSelected(!layout_content.isSelected());
        tv_content.setSelected(layout_content.isSelected());
    }
}
