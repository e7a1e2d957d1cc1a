package com.ts.zys;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按住说话：按下开始录音，松开发送，上滑超过100像素松开则取消
 */
class VoiceTouchListener implements View.OnTouchListener {
    private final BaseChatActivity activity;

    VoiceTouchListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start Y is kept so that release can measure how far the finger moved up. Y
                // shrinks upward.
                activity.touchStartY = event.getY();
                BaseChatActivity.markVoiceRecording(activity);
                activity.voiceInputButton.setText("松开 结束");
                activity.voiceInputButton.setBackgroundResource(R.drawable.bg_cornor3_gray);
                activity.recorder.startRecording(BaseChatActivity.createVoiceId(activity));
                // Returning true on DOWN keeps the rest of this gesture coming to the listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a started recording, release changes nothing. Clearing the flag first
                // makes a second UP or CANCEL a no-op.
                if (activity.voiceRecording) {
                    activity.voiceRecording = false;
                    activity.voiceInputButton.setText("按住 开始");
                    activity.voiceInputButton.setBackgroundResource(R.drawable.bg_cornor3_white);
                    // Example: press at y 500, release at y 380. The difference is 120, which is
                    // more than 100, so the recording is cancelled. A system CANCEL always
                    // discards.
                    if (activity.touchStartY - event.getY() > 100 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        activity.recorder.cancelRecording();
                    } else {
                        activity.recorder.startStopRecorderHandler();
                    }
                }
                return true;
        }
        return false;
    }
}
