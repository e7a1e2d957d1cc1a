package com.ts.zys.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 数字解析（解析失败为 0）、软键盘、列表外观和部分文字着色
 */
public class NumberUtils {

    // ---------------------------------------------------------------- 数字

    public static int toInt(String s) {
        // Null and "" both give 0.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Falls back through double. "12.7" becomes 12 (truncated), "3000000000" saturates to
            // Integer.MAX_VALUE, and text that does not parse becomes 0.
            return (int) toDouble(s);
        }
    }

    public static int parseInt(String s) {
        return toInt(s);
    }

    public static int toNumber(String s) {
        return toInt(s);
    }

    public static int parse(String s) {
        return toInt(s);
    }

    public static long toLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            // Same fallback as toInt, so "12.7" gives 12 and unparsable text gives 0.
            return (long) toDouble(s);
        }
    }

    public static double toDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0d;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            // Any unparsable text, e.g. "abc", gives 0, so callers cannot tell it apart from a
            // real zero.
            return 0d;
        }
    }

    public static float toFloat(String s) {
        return (float) toDouble(s);
    }

    public static float parseFloat(String s) {
        return toFloat(s);
    }

    public static float parseNumber(String s) {
        return toFloat(s);
    }

    // ---------------------------------------------------------------- 图片类型

    public static boolean isImageType(String mimeType) {
        // Null-safe, and any image subtype matches by prefix.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isImageMimeType(String mimeType) {
        return isImageType(mimeType);
    }

    // ---------------------------------------------------------------- 软键盘

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for this to
            // take effect.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    /** 输入框：可获得焦点，软键盘出现前不全屏输入 */
    public static void configureInput(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // ORs the flag in, so IME options already set on the view are kept.
        editText.setImeOptions(editText.getImeOptions() | android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public static void initEditText(Context context, EditText editText) {
        configureInput(context, editText);
    }

    // ---------------------------------------------------------------- 列表外观：无边缘拉伸效果、透明按下色

    public static void setupListView(AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent cache color hint keeps the list from flashing a solid background while it
        // scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    public static void initListView(AbsListView listView) {
        setupListView(listView);
    }

    public static void configureListView(AbsListView listView) {
        setupListView(listView);
    }

    public static void configureList(AbsListView listView) {
        setupListView(listView);
    }

    public static void applyListStyle(AbsListView listView) {
        setupListView(listView);
    }

    public static void adjustListView(AbsListView listView) {
        setupListView(listView);
    }

    public static void fixListView(AbsListView listView) {
        setupListView(listView);
    }

    public static void setup(AbsListView listView) {
        setupListView(listView);
    }

    // ---------------------------------------------------------------- 空列表提示

    public static void showEmptyText(Context context, TextView view, String text) {
        view.setText(text);
    }

    public static void showEmptyView(Context context, TextView view, String text) {
        showEmptyText(context, view, text);
    }

    public static void setEmptyTips(Context context, TextView view, String text) {
        showEmptyText(context, view, text);
    }

    public static void setHintText(Context context, TextView view, String text) {
        showEmptyText(context, view, text);
    }

    /** 评分：星级与文字，分值为 0~5 */
    public static void showScore(RatingBar ratingBar, TextView scoreView, String score) {
        // A score that does not parse shows zero stars, but the raw text is still displayed. The
        // bar's own star count caps the rating.
        ratingBar.setRating(toFloat(score));
        scoreView.setText(score);
    }

    // ---------------------------------------------------------------- 部分文字着色

    /** [start, end) 着色，end 超出时到结尾 */
    public static void setTextColorSpan(TextView view, String text, int start, int color, int end) {
        if (text == null) {
            // Null text clears the view rather than leaving old text.
            view.setText(null);
            return;
        }
        // Both ends are clamped into the text so setSpan never throws. With length 5, start 3 and
        // end 99, [3,5) is coloured.
        int s = Math.max(0, Math.min(start, text.length()));
        // An end before the start gives an empty span, so nothing is coloured.
        int e = Math.max(s, Math.min(end, text.length()));
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static void setColoredText(TextView view, String text, int start, int color, int end) {
        setTextColorSpan(view, text, start, color, end);
    }

    /** start 到结尾着色 */
    public static void setTextColorFrom(TextView view, String text, int start, int color) {
        // MAX_VALUE is clamped to the text length, which colours through to the end.
        setTextColorSpan(view, text, start, color, Integer.MAX_VALUE);
    }

    public static void setColoredTitle(TextView view, String text, int start, int color) {
        setTextColorFrom(view, text, start, color);
    }

    /** 末尾 length 个字（值部分）着色 */
    public static void highlightText(TextView view, String text, int length, int color) {
        // For "价格: 100" with length 3, only "100" is coloured. A length longer than the text
        // colours everything, a negative length colours nothing, and null text throws here.
        setTextColorFrom(view, text, text.length() - length, color);
    }
}
