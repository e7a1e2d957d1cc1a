package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 点转换进度：转换完成，进度换成转出的文字
 */
class AudioLeftBarClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ProgressBar pb_audio_changing;
    private final TextView tv_audio_changed_text;

    /**
     * Keeps the progress bar and the text view it switches between.
     */
    AudioLeftBarClickListener(Activity activity, ProgressBar pb_audio_changing, TextView tv_audio_changed_text) {
        this.activity = activity;
        this.pb_audio_changing = pb_audio_changing;
        this.tv_audio_changed_text = tv_audio_changed_text;
    }

    @Override
    public void onClick(View v) {
        // GONE frees the progress bar's space for the text. The text shown is always this fixed
        // string.
        pb_audio_changing.setVisibility(View.GONE);
        tv_audio_changed_text.setText("语音转换的文字");
        tv_audio_changed_text.setVisibility(View.VISIBLE);
    }
}
