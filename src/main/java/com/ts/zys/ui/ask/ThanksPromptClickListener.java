package com.ts.zys.ui.ask;

import android.view.MotionEvent;
import android.view.View;

import com.ts.zys.utils.PreferenceHelper;

/**
 * 按下“可以感谢医生”的引导后不再提示
 */
final class ThanksPromptClickListener implements View.OnTouchListener {
    private final QuestionInforActivity activity;

    ThanksPromptClickListener(QuestionInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Saved on the press itself, so the prompt stays off even if the gesture is cancelled.
            PreferenceHelper.getInstance(activity.getApplicationContext()).put("thanks_doctor_prompt", false);
        }
        // Consumes every touch, so the guide view swallows clicks meant for views beneath it.
        return true;
    }
}
