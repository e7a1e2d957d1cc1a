package com.ixvivel.libs.views.textview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角描边的文字按钮，描边颜色可改
 */
public class JTextView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public JTextView(Context context) {
        this(context, null);
    }

    public JTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 14dp corner radius in pixels.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 14);
        // The stroke is 1dp wide but at least 1px, and starts in the text color present at
        // construction.
        background.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), getCurrentTextColor());
        setBackground(background);
    }

    public void setStrokeColor(int color) {
        // Keeps the width and radius; only the stroke color changes.
        background.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        invalidate();
    }
}
