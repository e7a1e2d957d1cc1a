package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 点"转文字"：显示分隔线和转换进度
 */
class AudioLeftChangeClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ProgressBar pb_audio_changing;
    private final View v_audio_change_line;

    AudioLeftChangeClickListener(Activity activity, ProgressBar pb_audio_changing, View v_audio_change_line) {
        this.activity = activity;
        this.pb_audio_changing = pb_audio_changing;
        this.v_audio_change_line = v_audio_change_line;
    }

    /**
     * Only shows the line and the progress; nothing here hides them again, so repeated clicks
     * leave both visible.
     */
    @Override
    public void onClick(View v) {
        v_audio_change_line.setVisibility(View.VISIBLE);
        pb_audio_changing.setVisibility(View.VISIBLE);
    }
}
