package com.ts.zys.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 网络音频播放：MediaPlayer 异步准备后播放，播放中每秒报告进度；release 后需 init 再用
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * One player is shared across the app; getInstance does not keep the context.
     */
    private static AudioPlayer instance;

    private MediaPlayer player;
    private AudioPlayListener listener;
    private String preparedUrl;
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * The handler runs on the main looper, so progress reports arrive on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once playback stops, an error clears prepared, or the player
            // is released.
            if (player != null && prepared && player.isPlaying()) {
                if (listener != null) listener.onProgress(player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void init() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnSeekCompleteListener(this);
            prepared = false;
            preparedUrl = null;
        }
    }

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /** 准备 url，准备好后不自动播放 */
    public void prepare(String url) {
        // Clearing playWhenPrepared keeps an earlier play() request from auto-starting this URL.
        playWhenPrepared = false;
        load(url);
    }

    /** 播放 url：已准备好的同一地址从暂停处继续 */
    public void play(String url) {
        init();
        // Only the same, fully prepared URL resumes. Any other URL, or one still preparing, is
        // loaded again from scratch.
        if (prepared && url.equals(preparedUrl)) {
            start();
            return;
        }
        playWhenPrepared = true;
        load(url);
    }

    private void load(String url) {
        init();
        try {
            // reset lets a player that already held a source take a new one. prepared is cleared
            // so that no call acts on the old source.
            player.reset();
            prepared = false;
            preparedUrl = url;
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure here is reported with what -1; no MediaPlayer error callback follows.
            if (listener != null) listener.onError(-1, 0);
        }
    }

    private void start() {
        player.start();
        if (listener != null) listener.onPlay();
        // Removing first keeps a single progress loop running even when start is called twice.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progress);
            if (listener != null) listener.onPause();
        }
    }

    public void stop() {
        handler.removeCallbacks(progress);
        if (player != null && prepared) {
            // After stop the source must be prepared again, so the next play reloads the URL.
            player.stop();
            prepared = false;
            preparedUrl = null;
            if (listener != null) listener.onStop();
        }
    }

    /** 毫秒 */
    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            // After release, init must run before use; play and prepare call it themselves.
            player.release();
            player = null;
            prepared = false;
            preparedUrl = null;
            if (listener != null) listener.onRelease();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) listener.onPrepared(mp);
        // playWhenPrepared decides whether preparing ends in playback or waits for play().
        if (playWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progress);
        if (listener != null) listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progress);
        prepared = false;
        if (listener != null) listener.onError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) listener.onBuffering(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) listener.onSeekComplete(mp.getCurrentPosition(), mp.getDuration());
    }
}
