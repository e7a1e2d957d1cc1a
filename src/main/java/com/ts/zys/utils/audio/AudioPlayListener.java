package com.ts.zys.utils.audio;

import android.media.MediaPlayer;

/**
 * 音频播放的进展（主线程）
 */
public interface AudioPlayListener {
    /**
     * Called once the URL is ready, before any automatic start.
     */
    void onPrepared(MediaPlayer mp);

    void onPlay();

    void onPause();

    void onStop();

    /** what 为 -1 时是本类报告的错误（如地址无法打开） */
    void onError(int what, int extra);

    void onCompletion();

    /** 毫秒 */
    void onProgress(int currentProgress, int duration);

    void onBuffering(int percent);

    /**
     * Position and length after the seek, in milliseconds.
     */
    void onSeekComplete(int hasPlay, int duration);

    void onRelease();
}
