package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 添加吃药提醒页的滚动容器
 */
public class MyScrollerView extends ScrollView {
    public MyScrollerView(Context context) {
        super(context);
    }

    /**
     * Constructor used when inflated from XML.
     */
    public MyScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
