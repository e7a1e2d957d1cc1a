package com.ts.zys.utils;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * 把带 HTML 标签的文字转成带样式的 Spannable
 */
public class SpannableUtil {

    /**
     * @return 文字含标签时返回带样式的 Spannable，否则 null
     */
    public static Spannable getSpannable(CharSequence text, Resources res) {
        // Returns null for null input, for already-styled text, and for text with no tag-like
        // "<x...>" part; (?s) lets the match span line breaks.
        if (text == null || text instanceof Spanned || !text.toString().matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            return null;
        }
        return new SpannableString(Html.fromHtml(text.toString()));
    }
}
