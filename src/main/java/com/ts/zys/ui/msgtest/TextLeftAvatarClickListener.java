package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;

import com.ixvivel.libs.views.EmojiTextView;

/**
 * 点医生头像：在消息后面追加一句
 */
class TextLeftAvatarClickListener implements View.OnClickListener {
    private final Activity activity;
    private final EmojiTextView tv_content;

    TextLeftAvatarClickListener(Activity activity, EmojiTextView tv_content) {
        this.activity = activity;
        this.tv_content = tv_content;
    }

    @Override
    public void onClick(View v) {
        // Appends on every click, so the same line is added again each time, always on a new line.
        tv_content.append("\n李华医生");
    }
}
