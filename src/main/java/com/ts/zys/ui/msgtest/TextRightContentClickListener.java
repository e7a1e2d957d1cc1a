package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.ixvivel.libs.views.EmojiTextView;

/**
 * 点文字消息：提示消息内容
 */
class TextRightContentClickListener implements View.OnClickListener {
    private final Activity activity;
    private final EmojiTextView tv_content;

    TextRightContentClickListener(Activity activity, EmojiTextView tv_content) {
        this.activity = activity;
        this.tv_content = tv_content;
    }

    @Override
    public void onClick(View v) {
        // Toasts the text as currently shown; an empty message gives an empty toast.
        Toast.makeText(activity, tv_content.getText(), Toast.LENGTH_SHORT).show();
    }
}
