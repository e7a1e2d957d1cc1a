package com.ts.zys.view;

import android.text.Layout;
import android.widget.TextView;

/**
 * 图片旁的文字排好后：超出图片行数的部分挪到图片下方的 tvRemain，再让疾病详情显示内容
 */
class LineCountRunnable implements Runnable {

    private final TextViewAroundImageView owner;
    private final TextView textView;
    private final int imageLines;
    private final TextView tvRemain;
    private final int lineHeight;

    LineCountRunnable(TextViewAroundImageView owner, TextView textView, int imageLines,
            TextView tvRemain, int lineHeight) {
        this.owner = owner;
        this.textView = textView;
        this.imageLines = imageLines;
        this.tvRemain = tvRemain;
        this.lineHeight = lineHeight;
    }

    @Override
    public void run() {
        Layout layout = textView.getLayout();
        // Layout is null until the TextView has been laid out. In that case, or when the text fits
        // beside the image, owner.count is left unchanged.
        if (layout != null && textView.getLineCount() > imageLines) {
            // getLineEnd(imageLines - 1) is the character offset just past the last line beside
            // the image; e.g. imageLines 3 takes the end of line index 2.
            owner.count = layout.getLineEnd(imageLines - 1);
            textView.setText(owner.text.substring(0, owner.count));
        }
        // Runs on both paths, so tvRemain always gets the text after owner.count and the content
        // is always shown.
        tvRemain.setText(owner.text.substring(owner.count));
        owner.activity.showContent();
    }
}
