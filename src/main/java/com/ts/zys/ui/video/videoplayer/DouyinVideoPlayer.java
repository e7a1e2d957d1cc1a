/*
 * Adapts the JKYVideoPlayer base view to a full-screen layout. It supplies its own layout, stops
 * the control bar from hiding itself on a timer, forces the first two visibility arguments to GONE
 * on every visibility update, and hides all controls once playback is shown. Event 102 starts or
 * pauses the shared MediaManager depending on currentState. Each video-size change picks a display
 * type and cover scaling from the video's proportions, and the stored context is reused for the
 * mobile-data dialog.
 */
package com.ts.zys.ui.video.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.videoplayer.JKYVideoPlayer;
import com.ixvivel.videoplayer.media.MediaManager;
import com.ts.zys.R;
import com.ts.zys.utils.DialogUtils;

/**
 * 仿抖音全屏布局
 */
public class DouyinVideoPlayer extends JKYVideoPlayer {
    /**
     * Kept so showWifiDialog can cast it to Activity; building this view with a context that is
     * not an Activity makes that cast throw ClassCastException.
     */
    private Context context;

    public DouyinVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DouyinVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_douyin_video_player_layout;
    }

    // Controls are never hidden automatically.
    @Override
    public void startDismissControlViewTimer() {
    }

    @Override
    public void setAllControlsVisiblity(int visibility,
                                        int sizeVisibility, int bottomProVisibility, int topVisibility,
                                        int bottomVisibility, int loadingVisibility, int thumbImageViewVisibility) {
        // Whatever the caller passes, the first two visibility slots are replaced with GONE, so
        // those controls stay hidden; the other five arguments pass through unchanged.
        super.setAllControlsVisiblity(View.GONE, View.GONE,
                bottomProVisibility, topVisibility, bottomVisibility, loadingVisibility,
                thumbImageViewVisibility);

    }

    @Override
    public void onEvent(int type) {
        // The base class handles every event first; the switch below only adds behaviour for event
        // 102.
        super.onEvent(type);
        switch (type) {
            // Event 102 toggles between playing and paused.
            case 102:
                if (currentState == 5) {
                    // Re-enters this method with event 4, which runs super.onEvent(4) and matches
                    // no case here, before MediaManager resumes playback.
                    onEvent(4);
                    MediaManager.start();
                    onStatePlaying();
                } else if (currentState == 3) {
                    onEvent(3);
                    MediaManager.pause();
                    onStatePause();
                }
                break;
        }
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        startButton.setImageResource(R.drawable.ic_douyin_play);
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        // Portrait video, for example 720x1280, gets display type 2 with a FIT_XY cover; square or
        // landscape sizes such as 1080x1080 or 1920x1080 get type 0 with CENTER_CROP.
        if (MediaManager.instance().videoWidth < MediaManager.instance().videoHeight) {
            JKYVideoPlayer.setVideoImageDisplayType(2);
            ((ImageView) getCoverImageView()).setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            JKYVideoPlayer.setVideoImageDisplayType(0);
            ((ImageView) getCoverImageView()).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Runs after the base class has built the playing UI and hides every control, leaving only
        // the video visible.
        setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,
                View.GONE, View.GONE);
    }

    @Override
    public void showWifiDialog() {
        DialogUtils.showDialog((Activity) context, "您当前正在使用移动网络，继续播放将消耗流量",
                "继续", "取消",
                new DouyinWifiContinueListener(this));
    }
}
