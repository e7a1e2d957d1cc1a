/*
 * Adapts the JKYVideoPlayer base view with its own layout. It keeps the bottom progress control
 * hidden in every screen mode and hides the first control group unless currentScreen is 2. The
 * start container is shown only in states 5 and 0, and that check runs again after the base class
 * handles clicks on the bottom status and fullscreen buttons. When a video finishes, all videos
 * are released, and the stored context backs the mobile-data dialog.
 */
package com.ts.zys.ui.video.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.videoplayer.JKYVideoPlayer;
import com.ts.zys.R;
import com.ts.zys.utils.DialogUtils;

public class ZysVideoPlayer extends JKYVideoPlayer {
    /**
     * Must be an Activity, because showWifiDialog casts it to one.
     */
    private Context context;

    public ZysVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ZysVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_zys_video_player_layout;
    }

    @Override
    public void setAllControlsVisiblity(int visibility,
                                        int sizeVisibility, int bottomProVisibility, int topVisibility,
                                        int bottomVisibility, int loadingVisibility, int thumbImageViewVisibility) {
        // The caller's first visibility reaches the base class only when currentScreen is 2;
        // otherwise it becomes GONE. The bottom progress argument is GONE in both branches.
        if (currentScreen == 2) {
            super.setAllControlsVisiblity(visibility, sizeVisibility, View.GONE, topVisibility,
                    bottomVisibility, loadingVisibility,
                    thumbImageViewVisibility);
        } else {
            super.setAllControlsVisiblity(View.GONE, sizeVisibility, View.GONE, topVisibility,
                    bottomVisibility, loadingVisibility,
                    thumbImageViewVisibility);
        }

    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        // States 5 and 0 show the container with the play icon. Any other state hides the whole
        // container, so the icon chosen by the base call is not seen.
        if (currentState == 5 || currentState == 0) {
            startContainer.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_douyin_play);
        } else {
            startContainer.setVisibility(GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is told about the click before the base class handles it.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // Both buttons re-run updateStartImage after super.onClick, so the container matches
            // whatever state the base class has just moved to.
            case R.id.view_bottom_container_ivStatus:
                updateStartImage();
                break;
            case R.id.view_bottom_container_tvFullscreen:
                updateStartImage();
                break;
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // After the base class handles completion, releaseAllVideos is called instead of leaving
        // the player at the end of the clip.
        releaseAllVideos();
    }

    @Override
    public void showWifiDialog() {
        // Shows a continue/cancel prompt about using mobile data; the listener receives this
        // player.
        DialogUtils.showDialog((Activity) context, "您当前正在使用移动网络，继续播放将消耗流量",
                "继续", "取消",
                new ZysWifiContinueListener(this));
    }

}
