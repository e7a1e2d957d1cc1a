package com.ixvivel.musiclib.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ixvivel.musiclib.aidl.model.SongInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * 单例音频播放器（MediaPlayer）：一次播放一段，状态变化时通知观察者（参数为当前 SongInfo）
 */
public class MusicPlayer extends Observable {
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    private MediaPlayer mediaPlayer;
    private SongInfo current;
    private boolean playing;

    public static MusicPlayer get() {
        return INSTANCE;
    }

    public static boolean isPlaying() {
        return INSTANCE.playing;
    }

    /** 当前播放的是否就是这一段 */
    public static boolean isCurrMusicIsPlaying(SongInfo info) {
        // Same track means equal song ids. TextUtils.equals also treats two null ids as equal.
        return INSTANCE.playing && info != null && INSTANCE.current != null
                && TextUtils.equals(info.getSongId(), INSTANCE.current.getSongId());
    }

    public void addStateObservable(Observer observer) {
        addObserver(observer);
    }

    public void deleteStateObservable(Observer observer) {
        deleteObserver(observer);
    }

    /** 播放这一段；正在播放的同一段再次调用则停止 */
    public void playMusic(SongInfo info) {
        // A second call with the playing track acts as a toggle and stops it.
        if (isCurrMusicIsPlaying(info)) {
            stopMusic();
            return;
        }
        // The previous player is released first, so at most one MediaPlayer exists at a time.
        release();
        current = info;
        mediaPlayer = new MediaPlayer();
        try {
            // A null info throws here, lands in the catch, and leaves nothing playing.
            mediaPlayer.setDataSource(info.getSongUrl());
            // Sound starts only after async preparation, but playing is already true once
            // prepareAsync returns.
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
            mediaPlayer.setOnCompletionListener(mp -> stopMusic());
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                stopMusic();
                return true;
            });
            mediaPlayer.prepareAsync();
            playing = true;
        } catch (Exception e) {
            release();
        }
        // Observers are notified on both success and failure.
        changed();
    }

    public void stopMusic() {
        release();
        changed();
    }

    /**
     * Works with no player as well; then it only clears the flag.
     */
    private void release() {
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void changed() {
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers(current);
    }
}
