package com.ts.zys.utils.jkyplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 搜索页的广告视频播放器：平台的 VideoView，播放进展交给 VideoPlayCallback
 */
public class VideoPlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface VideoPlayCallback {
        void onPlayClick();

        void onCompletion();

        void onError();

        void onPrepared();
    }

    private final VideoView videoView;
    private VideoPlayCallback callback;
    private String url;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    /** 播放 url（点了播放） */
    public void play(String url) {
        if (callback != null) {
            // onPlayClick fires on every call, before anything is loaded.
            callback.onPlayClick();
        }
        // The URI is set only for a new URL, so playing the same URL again continues from where it
        // paused.
        if (url != null && !url.equals(this.url)) {
            this.url = url;
            videoView.setVideoURI(Uri.parse(url));
        }
        // VideoView holds a start that comes before preparation and begins once the video is
        // ready.
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
    }

    public void onResume() {
        // Continues the current video without the onPlayClick callback.
        videoView.start();
    }

    /** 停止，下次从头播放 */
    public void onStop() {
        videoView.stopPlayback();
        // Clearing url makes the next play set the URI again and start from the beginning.
        url = null;
    }

    public void onDestroy() {
        onStop();
        // After onDestroy no callbacks are delivered.
        callback = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback != null) {
            callback.onError();
        }
        // Returning true stops VideoView from showing its own error dialog and from calling
        // onCompletion.
        return true;
    }
}
