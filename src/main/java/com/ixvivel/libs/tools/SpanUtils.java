package com.ixvivel.libs.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字部分着色
 */
public class SpanUtils {

    /**
     * @return text，其中 [start, end) 的字用 color 着色
     */
    public static SpannableStringBuilder getString(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
