package com.ixvivel.libs.media;

import com.ixvivel.libs.record.RecordPlayHandler;

/**
 * 聊天列表里语音消息的播放：点同一条再点一次停止，开始和结束时带着消息的tag通知OnPlayListener
 */
public class AudioPlayHandle {

    public interface OnPlayListener {
        void onPlayStart(Object tag);

        void onPlayOver(Object tag);
    }

    private final RecordPlayHandler player;
    private final OnPlayListener listener;
    private Object playingTag;

    public AudioPlayHandle(RecordPlayHandler player, OnPlayListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public void play(String path, final Object tag) {
        // Playing the tag that is already playing acts as a toggle and stops it. A null tag never
        // toggles.
        if (tag != null && tag.equals(playingTag)) {
            stopPlaying();
            return;
        }
        playingTag = tag;
        player.play(path, new RecordPlayHandler.PlayListener() {
            @Override
            public void onPlayStart(String path) {
                if (listener != null) {
                    listener.onPlayStart(tag);
                }
            }

            @Override
            public void onPlayOver(String path) {
                // When an earlier message's onPlayOver arrives, playingTag already holds the newer
                // tag, so it is kept.
                if (tag != null && tag.equals(playingTag)) {
                    playingTag = null;
                }
                if (listener != null) {
                    listener.onPlayOver(tag);
                }
            }
        });
    }

    public Object getPlayingTag() {
        return playingTag;
    }

    public void stopPlaying() {
        player.stopPlaying();
        // Cleared even when no player was active.
        playingTag = null;
    }
}
