package com.ts.zys.ui.search;

import android.view.MotionEvent;
import android.view.View;

/** 人体图：手指抬起时找点中的部位 */
class BodyImageTouchListener implements View.OnTouchListener {

    private final SearchDiseaseActivity activity;

    BodyImageTouchListener(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            SearchDiseaseActivity.handleBodyTouch(activity, event);
        }
        // Every event is consumed, down and move included, so the view keeps receiving the gesture
        // until ACTION_UP.
        return true;
    }
}
