package com.ts.zys.ui.person;

import android.view.MotionEvent;
import android.view.View;

/** 按住说话：按下开始录音，松开结束并发送 */
class HoldToTalkTouchListener implements View.OnTouchListener {
    private final MessageDetailActivity activity;

    HoldToTalkTouchListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        // Returning true on ACTION_DOWN is what makes this view receive the later UP or CANCEL.
        case MotionEvent.ACTION_DOWN:
            MessageDetailActivity.createVoiceId(activity);
            MessageDetailActivity.markRecording(activity);
            activity.btn_msgdetail_audio.setText("松开 发送");
            activity.voiceRecorder.startRecording();
            return true;
        case MotionEvent.ACTION_UP:
        // CANCEL is handled like UP, so a touch taken away by a parent still stops the recorder
        // and resets the label.
        case MotionEvent.ACTION_CANCEL:
            activity.recording = false;
            activity.btn_msgdetail_audio.setText("按住 开始");
            activity.voiceRecorder.stopRecording();
            return true;
        default:
            return false;
        }
    }
}
