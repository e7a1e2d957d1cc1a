package com.ts.zys.ui.mine;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 健康档案名字输入过滤：只保留中文字符
 */
final class NameInputFilter implements InputFilter {
    /**
     * Keeps the context passed in.
     */
    private final Context context;

    NameInputFilter(Context context) {
        this.context = context;
    }

    /**
     * Returning null keeps the typed text unchanged. Returning kept replaces it with the allowed
     * characters only. For example, "张a三" becomes "张三" and "abc" becomes "".
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Each UTF-16 unit is checked on its own. The middle dot '·' is allowed so that names
            // with a separator can be typed.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN || c == '·') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
