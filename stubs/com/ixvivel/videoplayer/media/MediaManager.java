// Stand-in for the video player library's media manager (com.ixvivel.videoplayer, the maker's
// JiaoZi fork, not in the tree): start and pause act on the player now playing; videoWidth and
// videoHeight are the size of the video it prepared.
package com.ixvivel.videoplayer.media;

import com.ixvivel.videoplayer.JKYVideoPlayer;

public class MediaManager {
    private static final MediaManager INSTANCE = new MediaManager();
    public int videoWidth;
    public int videoHeight;

    public static MediaManager instance() {
        return INSTANCE;
    }

    public static void start() {
        if (JKYVideoPlayer.getCurrentPlayer() != null) {
            JKYVideoPlayer.getCurrentPlayer().getVideoView().start();
        }
    }

    public static void pause() {
        if (JKYVideoPlayer.getCurrentPlayer() != null) {
            JKYVideoPlayer.getCurrentPlayer().getVideoView().pause();
        }
    }
}
