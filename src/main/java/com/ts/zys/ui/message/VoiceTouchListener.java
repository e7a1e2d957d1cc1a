package com.ts.zys.ui.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * 语音输入框的按钮：按下开始识别，松开结束，识别结果由VoiceHandler插入描述
 */
class VoiceTouchListener implements View.OnTouchListener {
    private final AskOfflineActivity activity;

    VoiceTouchListener(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on DOWN is what keeps UP and CANCEL coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.voiceInputActive = true;
            activity.voiceEngine.init(activity);
            // Drops any session still running before a new one starts, so two recognitions never
            // overlap.
            activity.voiceEngine.cancel();
            activity.voiceEngine.start(activity.recordHandler);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.voiceInputActive = false;
            activity.voiceEngine.stop();
            return true;
        }
        // Other actions, such as MOVE, are not consumed.
        return false;
    }
}
