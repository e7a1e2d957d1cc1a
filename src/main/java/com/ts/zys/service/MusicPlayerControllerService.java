/*
 * Hosts audio playback for lecture chapters. The inner VoicePlayListener owns the AudioPlayer and
 * receives its callbacks, and it records the playback state in the application object as status
 * strings plus progress and duration. Each state change is announced as a local broadcast on the
 * voice-play-changed action with an action extra, and the service itself listens on that action
 * through playChangedReceiver. The outer currentUrl field decides whether a click switches tracks
 * or toggles pause. When a track completes, the chapter index in the application object advances
 * and an auto-play-next or stop action is broadcast.
 */
package com.ts.zys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.ZYSApplication;
import com.ts.zys.utils.audio.AudioPlayListener;
import com.ts.zys.utils.audio.AudioPlayer;
import com.umeng.analytics.MobclickAgent;

public class MusicPlayerControllerService extends BaseService {

    private BroadcastReceiver finishAllReceiver = new MusicFinishAllReceiver(this);
    private BroadcastReceiver playChangedReceiver = new PlayChangedReceiver(this);
    ZYSApplication application;
    /**
     * May be null, so onDestroy checks it before stopping playback.
     */
    VoicePlayListener voicePlayer;
    /**
     * Holds the URL last started by playClick; comparing against it decides between switching
     * tracks and toggling pause.
     */
    private String currentUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        application = (ZYSApplication) getApplication();
        Logger.i("music service launcher...");
        // 播放状态改变的本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(playChangedReceiver, new IntentFilter("intent_action_voice_play_changed"));
        registerReceiver(finishAllReceiver, new IntentFilter("jky_finishall"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop broadcasts status_stop first, and cancel then marks the listener cancelled, so any
        // later completion or progress callback is ignored.
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.cancel();
        }
        checkChapters();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playChangedReceiver);
        unregisterReceiver(finishAllReceiver);
    }

    final class VoicePlayListener implements AudioPlayListener {
        //---------录音---------------
        private int duration;//录音时长
        private AudioPlayer player;
        Context context;
        /**
         * Click time in milliseconds, used to drop clicks that come within 500 ms of the last
         * accepted one.
         */
        private long lastClickTime = 0;
        /**
         * When true, onCompletion and onProgress return at once; cancel sets it, while playClick
         * and prepare clear it.
         */
        private boolean cancelled = false;

        public VoicePlayListener(Context context) {
            this.context = context;
            initPlayer();
        }

        /**
         * Fetches the player from AudioPlayer.getInstance, reinitialises it and reattaches this
         * listener. It runs again after a track switch, an error and a completion, so the next
         * play starts from a fresh player.
         */
        private void initPlayer() {
            player = AudioPlayer.getInstance(context);
            player.init();
            player.setAudioPlayListener(this);
        }

        public final void playClick(String url) {
            long time = System.currentTimeMillis();
            // With clicks at 1000 ms and 1300 ms the second is ignored; a click at 1600 ms passes
            // because 600 exceeds 500.
            if (time - lastClickTime > 500) {
                lastClickTime = time;
                // An empty URL still uses up the debounce window, because lastClickTime was
                // already updated.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!url.equals(currentUrl)) {//切换播放对象，或者新开始播放
                    currentUrl = url;
                    // The old track is stopped and released, and initPlayer runs again before the
                    // new URL plays.
                    player.stop();
                    player.release();
                    initPlayer();
                    player.play(url);
                    application.playStatus = "status_play";
                } else {
                    // For the same URL a click only toggles between pause and play, keeping the
                    // current position.
                    if (player.isPlaying()) {
                        player.pause();
                        application.playStatus = "status_pause";
                    } else {
                        player.play(url);
                        application.playStatus = "status_play";
                    }
                }
                // After any accepted click, callbacks are re-enabled and the new status is
                // broadcast so listening screens can update.
                cancelled = false;
                Intent intent = new Intent("intent_action_voice_play_changed");
                intent.putExtra("action", application.playStatus);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        public final void prepare(String url) {
            cancelled = false;
            player.prepare(url);
        }

        public final void pause() {
            player.pause();
            application.playStatus = "status_pause";
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", application.playStatus);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public final void seekTo(int progress) {
            // progress is a percentage: with duration 200000 ms and progress 25 the product
            // 5000000 is divided by 100 to seek to 50000 ms.
            int seek = (int) (progress * duration / 100f);
            player.seekTo(seek);
        }

        public final boolean isPlaying() {
            return player.isPlaying();
        }

        public final void stop() {
            player.stop();
            application.playStatus = "status_stop";
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", application.playStatus);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Releases the player without changing playStatus or sending a broadcast; the cancelled
         * flag then stops leftover callbacks from sending updates.
         */
        public final void cancel() {
            cancelled = true;
            player.release();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Progress is reset and the duration saved both here and in the application object;
            // status_buffer is broadcast without being stored in playStatus.
            application.playProgress = 0;
            duration = mp.getDuration();
            application.playDuration = duration;
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "status_buffer");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onPlay() {
            // Records an analytics event each time playback actually starts.
            MobclickAgent.onEvent(context, "v953_docmusic_audio_play");
            application.playStatus = "status_play";
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", application.playStatus);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onPause() {
            application.playStatus = "status_pause";
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", application.playStatus);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onError(int what, int extra) {
            // An error code of -1 skips the toast, but the error status is still stored and
            // broadcast, and the player is reinitialised.
            if (what != -1) {
                ToastUtils.showToastShort(getApplicationContext(), "音频播放失败");
            }
            application.playStatus = "status_error";
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "status_error");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            initPlayer();
        }

        @Override
        public void onCompletion() {
            if (cancelled) {
                return;
            }
            Logger.i("docmusic main complete......");
            application.playStatus = "status_complete";
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", application.playStatus);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            initPlayer();
            // With 3 chapters and index 1, the index becomes 2 and auto-play-next is broadcast; at
            // index 2 a stop is broadcast instead. playStatus stays status_complete in both cases,
            // and a null chapter list sends nothing more.
            if (application.lectureDetail.getChapter() != null) {
                if (application.chapterIndex + 1 < application.lectureDetail.getChapter().size()) {
                    application.chapterIndex++;
                    Intent intentSeek = new Intent("intent_action_voice_play_changed");
                    intentSeek.putExtra("action", "action_status_autoplaynext");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentSeek);
                } else {
                    Intent intentSeek = new Intent("intent_action_voice_play_changed");
                    intentSeek.putExtra("action", "status_stop");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentSeek);
                }
            }
        }

        @Override
        public void onProgress(int currentProgress, int duration) {
            if (cancelled) {
                return;
            }
            Logger.d("VoicePlay:\n" + "currentProgress = " + currentProgress + ";duration = " + duration + "\n" + "progress = " + (currentProgress / (duration * 1f)) + "\n");
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "status_seekto");
            // Progress and duration are written to the application object before the broadcast, so
            // receivers read the values for this tick.
            application.playProgress = currentProgress;
            application.playDuration = duration;
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onBuffering(int percent) {
        }

        @Override
        public void onSeekComplete(int hasPlay, int duration) {
        }

        @Override
        public void onRelease() {
        }
    }

    final void checkChapters() {
        if (application.lectureDetail == null) {
            return;
        }
    }
}
