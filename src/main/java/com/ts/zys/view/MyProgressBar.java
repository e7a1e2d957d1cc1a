package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条（水平），setLoaction 设置它距页面顶部的位置
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }

    public void setLoaction(int top) {
        // Moves by translation only, so the layout position is unchanged; top is in pixels.
        setTranslationY(top);
    }
}
