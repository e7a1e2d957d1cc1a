package com.ts.zys.ui.ask;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸回答列表时收起问题内容区；列表照常处理触摸
 */
final class ListTouchListener implements View.OnTouchListener {
    private final QuestionInforActivity activity;

    ListTouchListener(QuestionInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only move events collapse the area, so a plain tap does not. Returning false lets the
        // list scroll and click as usual.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.collapseView(activity.contentLayout);
        }
        return false;
    }
}
