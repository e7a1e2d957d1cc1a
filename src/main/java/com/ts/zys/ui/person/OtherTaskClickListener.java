package com.ts.zys.ui.person;

import android.view.View;

/** 其他任务“进入>”：回到来处去完成任务 */
class OtherTaskClickListener implements View.OnClickListener {
    private final MyTaskActivity activity;

    OtherTaskClickListener(MyTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing this page returns to the page that opened it.
        activity.finish();
    }
}
