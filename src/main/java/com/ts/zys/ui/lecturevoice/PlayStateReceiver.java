package com.ts.zys.ui.lecturevoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 播放页收听 MusicPlayerControllerService 发出的状态（本地广播 intent_action_voice_play_changed）：
 * 播放/暂停图标、进度与时长、自动播放下一章后的章节标记
 */
final class PlayStateReceiver extends BroadcastReceiver {

    private final LecturePlayerActivity activity;

    PlayStateReceiver(LecturePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        // Ignored until playIcon and lectureDetail exist, so no state is applied to a half-built
        // page.
        if (action == null || activity.playIcon == null || activity.application.lectureDetail == null) {
            return;
        }
        switch (action) {
            case "status_play":
                LecturePlayerActivity.setPlayIcon(activity, true);
                break;
            case "status_pause":
            // Stop, error and completion all show the paused icon; only status_play shows the
            // playing one.
            case "status_stop":
            case "status_error":
            case "status_complete":
                LecturePlayerActivity.setPlayIcon(activity, false);
                break;
            case "status_buffer":
                // Buffering resets the bar and elapsed time to zero. playDuration is in
                // milliseconds, so it is divided by 1000 before formatting.
                activity.progressBar.setProgress(0);
                activity.currentTimeView.setText(LecturePlayerActivity.formatTime(0));
                activity.totalTimeView.setText(LecturePlayerActivity.formatTime(activity.application.playDuration / 1000));
                break;
            case "status_seekto":
                int duration = activity.application.playDuration;
                int progress = activity.application.playProgress;
                // Percent of duration, with zero duration giving 0 instead of dividing by zero.
                // Example: 30000 of 120000 ms gives 25.
                activity.progressBar.setProgress(duration > 0 ? (int) (progress * 100f / duration) : 0);
                activity.currentTimeView.setText(LecturePlayerActivity.formatTime(progress / 1000));
                activity.totalTimeView.setText(LecturePlayerActivity.formatTime(duration / 1000));
                break;
            case "action_status_autoplaynext":
                // 服务已把 chapterIndex 移到下一章：标记、更新按钮并播放
                activity.markCurrentChapter();
                activity.updatePlayButtons();
                // If this broadcast reaches this receiver, action_play falls to default and does
                // nothing.
                Intent play = new Intent("intent_action_voice_play_changed");
                play.putExtra("action", "action_play");
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(play);
                break;
            default:
                break;
        }
    }
}
