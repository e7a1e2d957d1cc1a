package com.ts.zys.ui.index.search;

import android.text.Html;
import android.widget.TextView;

/**
 * 答案排好版后，超过 7 行的只显示前 7 行和“[查看更多]”
 */
final class EllipsizeRunnable implements Runnable {
    private final SearchActivity activity;
    private final TextView tv;
    private final String content;

    EllipsizeRunnable(SearchActivity activity, TextView tv, String content) {
        this.activity = activity;
        this.tv = tv;
        this.content = content;
    }

    @Override
    public void run() {
        // With no layout yet, or 7 lines or fewer, the full text stays.
        if (tv.getLayout() == null || tv.getLineCount() <= 7)
            return;
        // Newlines become <br> because Html.fromHtml treats plain line breaks as spaces.
        tv.setText(Html.fromHtml((activity.getSubString(tv, content, 7) + "…<a href=\"随便\">[查看更多]</a>")
                .replaceAll("\n", "<br>")));
        SearchActivity.replaceUrlSpans(activity, tv, content, true);
    }
}
