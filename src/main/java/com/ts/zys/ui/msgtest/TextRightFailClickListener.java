package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.ixvivel.libs.views.EmojiTextView;

/**
 * 点发送失败图标：提示重发这条文字
 */
class TextRightFailClickListener implements View.OnClickListener {
    private final Activity activity;
    private final EmojiTextView tv_content;

    TextRightFailClickListener(Activity activity, EmojiTextView tv_content) {
        this.activity = activity;
        this.tv_content = tv_content;
    }

    @Override
    public void onClick(View v) {
        // Only shows a toast with the prefix and the current text; nothing is sent from here.
        Toast.makeText(activity, "重新发送：" + tv_content.getText(), Toast.LENGTH_SHORT).show();
    }
}
