package com.ixvivel.libs.record;

import android.media.MediaPlayer;

/**
 * 语音播放：同一时间只播放一段，开始播放新的一段时先停掉正在播放的
 */
public class RecordPlayHandler {

    public interface PlayListener {
        void onPlayStart(String path);

        void onPlayOver(String path);
    }

    private MediaPlayer player;
    private String playingPath;
    private PlayListener playingListener;

    public void play(final String path, final PlayListener listener) {
        // Stopping first fires onPlayOver for the previous clip before the new clip takes over the
        // fields.
        stopPlaying();
        playingPath = path;
        playingListener = listener;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A natural end goes through stopPlaying, so the listener gets onPlayOver and
                    // the player is released.
                    stopPlaying();
                }
            });
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onPlayStart(path);
            }
        } catch (Exception e) {
            // If setDataSource or prepare fails, the listener gets onPlayOver without an earlier
            // onPlayStart.
            stopPlaying();
        }
    }

    public boolean isPlaying(String path) {
        return player != null && path != null && path.equals(playingPath);
    }

    public void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                // 未准备好的播放器不能stop
            }
            player.release();
            player = null;
            // Fields are cleared before the callback, so a play() started from onPlayOver is not
            // undone afterwards.
            PlayListener listener = playingListener;
            String path = playingPath;
            playingListener = null;
            playingPath = null;
            if (listener != null) {
                listener.onPlayOver(path);
            }
        }
    }
}
