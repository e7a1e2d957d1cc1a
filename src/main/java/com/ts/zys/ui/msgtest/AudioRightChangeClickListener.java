package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 点"转文字"（右）：转换中显示进度，语音条收窄
 */
class AudioRightChangeClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ProgressBar pb_loading;
    private final TextView tv_audio_holder;

    AudioRightChangeClickListener(Activity activity, ProgressBar pb_loading, TextView tv_audio_holder) {
        this.activity = activity;
        this.pb_loading = pb_loading;
        this.tv_audio_holder = tv_audio_holder;
    }

    @Override
    public void onClick(View v) {
        pb_loading.setVisibility(View.VISIBLE);
        // Narrows the holder to 3 ems while converting; setEms fixes the width to that many
        // characters.
        tv_audio_holder.setEms(3);
    }
}
