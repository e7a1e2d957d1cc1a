package com.ixvivel.libs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天文字：表情是Unicode字符（见EmojiUtils），照普通文字显示
 */
public class EmojiTextView extends TextView {

    /**
     * Adds nothing to TextView. Emoji are drawn as ordinary glyphs.
     */
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
