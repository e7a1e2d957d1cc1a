package com.ts.zys.ui.ask;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ts.zys.R;

import org.xml.sax.XMLReader;

/**
 * 公告文字中的自定义标签：&lt;red&gt;…&lt;/red&gt; 用强调色显示，其他未知标签忽略
 */
public class NoticeTagHandler implements Html.TagHandler {

    private final Context context;
    /**
     * -1 means no red tag is open.
     */
    private int start = -1;

    public NoticeTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"red".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (start >= 0 && start < output.length()) {
            output.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                    start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Reset so that a stray closing tag cannot reuse the old start.
            start = -1;
        }
    }
}
