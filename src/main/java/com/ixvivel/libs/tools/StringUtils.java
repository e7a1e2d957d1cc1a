package com.ixvivel.libs.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串：空值检查并提示、转 long、部分着色
 */
public class StringUtils {

    /** 为空时提示 msg 并返回 true */
    public static boolean isEmpty(Context context, String text, String msg) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastUtils.showToastShort(context, msg);
            return true;
        }
        return false;
    }

    /** 不能解析时为 0 */
    public static long string2long(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** [start, end) 着色 */
    public static SpannableString getString(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
