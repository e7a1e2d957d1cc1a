package com.ts.zys.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.lecture.LectureDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lecture audio service: the player screen's commands and the shared play state. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerControllerServiceTest {

    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();

    /**
     * Commands and the service's state announcements share one local broadcast action, and the
     * "action" extra tells them apart. 600 ms of idle lets the main looper run the receiver and
     * the player's callbacks.
     */
    private void command(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intent_action_voice_play_changed").putExtra("action", action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void playAndPauseTheCurrentChapterAndAnnounceTheState() {
        String url = "https://audio.example/lecture/2.mp3";
        // Gives the chapter URL a 60000 ms track so the player reports that duration. Only the URL
        // at index 1 gets media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LectureDetail lecture = new LectureDetail();
        List<LectureDetail.ChapterInfo> chapters = new ArrayList<>();
        for (String u : new String[]{"https://audio.example/lecture/1.mp3", url}) {
            LectureDetail.ChapterInfo chapter = new LectureDetail.ChapterInfo();
            chapter.setUrl(u);
            chapters.add(chapter);
        }
        lecture.setChapter(chapters);
        app.lectureDetail = lecture;
        // Index 1 selects the second chapter, the one with registered media.
        app.chapterIndex = 1;
        Robolectric.buildService(MusicPlayerControllerService.class).create();
        // This receiver hears every broadcast on the shared action: the commands sent here and the
        // states the service sends back.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                states.add(intent.getStringExtra("action"));
            }
        }, new android.content.IntentFilter("intent_action_voice_play_changed"));

        command("action_play");
        assertEquals("status_play", app.playStatus);
        assertEquals(60000, app.playDuration);
        command("action_pause");
        assertEquals("status_pause", app.playStatus);
        // The last broadcast on the action is the service's answer to the pause, not the command
        // itself.
        assertEquals("status_pause", states.get(states.size() - 1));
    }
}
