package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.zys.bean.lecture.LectureDetail;

import java.util.List;

/**
 * 播放页发来的命令（本地广播 intent_action_voice_play_changed）：action_play 播放或暂停当前章节
 * (chapterIndex)，action_pause 暂停，action_seekto 跳到 progress(百分比)；其余是本服务发出的状态
 */
final class PlayChangedReceiver extends BroadcastReceiver {

    private final MusicPlayerControllerService service;

    PlayChangedReceiver(MusicPlayerControllerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        // The player is created lazily, so pause and seek also work before the first play.
        if (service.voicePlayer == null) {
            service.voicePlayer = service.new VoicePlayListener(service);
        }
        if ("action_play".equals(action)) {
            LectureDetail lecture = service.application.lectureDetail;
            List<LectureDetail.ChapterInfo> chapters = lecture == null ? null : lecture.getChapter();
            // The command is ignored when no lecture is loaded or chapterIndex is past the last
            // chapter.
            if (chapters != null && service.application.chapterIndex < chapters.size()) {
                service.voicePlayer.playClick(chapters.get(service.application.chapterIndex).getUrl());
            }
        } else if ("action_pause".equals(action)) {
            if (service.voicePlayer.isPlaying()) {
                service.voicePlayer.pause();
            }
        } else if ("action_seekto".equals(action)) {
            // progress is a percentage and defaults to 0 when absent.
            service.voicePlayer.seekTo(intent.getIntExtra("progress", 0));
        }
    }
}
