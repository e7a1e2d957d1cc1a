// Stand-in for JKYVideoPlayer, the maker's fork of the JiaoZi video player (com.ixvivel.videoplayer,
// not in the tree; the served JiaoZi 7.0.5 names its classes and members otherwise): a FrameLayout
// over the platform's VideoView with the subclass's layout on top. The layout gives the start
// button (id jky_player_start, in jky_player_start_layout) and the cover image (jky_player_cover).
// States as in JiaoZi: 0 normal, 1 preparing, 3 playing, 5 paused, 6 completed, 7 error; screens
// 0 normal, 2 full screen. One player plays at a time; the static calls act on it. No full screen
// window and no mobile-network check: playing starts at once.
package com.ixvivel.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixvivel.R;
import com.ixvivel.videoplayer.media.MediaManager;
import com.ixvivel.videoplayer.model.VideoDataSource;

public abstract class JKYVideoPlayer extends FrameLayout implements View.OnClickListener {
    /** 移动网络下是否已允许播放 */
    public static boolean globalFlag;
    /** 画面显示方式：0 适应，2 拉伸 */
    public static int videoImageDisplayType;
    private static JKYVideoPlayer currentPlayer;
    private static boolean pausedOnPause;

    public int currentState;
    public int currentScreen;
    public ImageView startButton;
    public View startContainer;
    protected ImageView coverImageView;
    protected VideoDataSource dataSource;
    private VideoView videoView;

    public JKYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JKYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.jky_player_start);
        startContainer = findViewById(R.id.jky_player_start_layout);
        coverImageView = (ImageView) findViewById(R.id.jky_player_cover);
        startButton.setOnClickListener(this);
        videoView.setOnPreparedListener(mp -> {
            MediaManager.instance().videoWidth = mp.getVideoWidth();
            MediaManager.instance().videoHeight = mp.getVideoHeight();
            onVideoSizeChanged();
            videoView.start();
            onStatePlaying();
        });
        videoView.setOnCompletionListener(mp -> onAutoCompletion());
        videoView.setOnErrorListener((mp, what, extra) -> {
            currentState = 7;
            updateStartImage();
            return true;
        });
    }

    public static JKYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public View getCoverImageView() {
        return coverImageView;
    }

    public static void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    public void setUp(VideoDataSource source, int screen) {
        dataSource = source;
        currentScreen = screen;
        currentState = 0;
        updateStartImage();
    }

    public void startVideo() {
        if (dataSource == null) {
            return;
        }
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        currentState = 1;
        coverImageView.setVisibility(GONE);
        videoView.setVideoURI(Uri.parse(dataSource.url));
        updateStartImage();
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (currentState == 3) {
                onEvent(3);
                videoView.pause();
                onStatePause();
            } else if (currentState == 5) {
                onEvent(4);
                videoView.start();
                onStatePlaying();
            } else {
                onEvent(0);
                startVideo();
            }
        }
    }

    /** 播放事件：0 开始、3 暂停、4 继续，102 点击画面 */
    public void onEvent(int type) {
    }

    public void onStatePlaying() {
        currentState = 3;
        changeUiToPlayingShow();
        updateStartImage();
        startDismissControlViewTimer();
    }

    public void onStatePause() {
        currentState = 5;
        updateStartImage();
    }

    public void onVideoSizeChanged() {
    }

    public void changeUiToPlayingShow() {
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, VISIBLE, VISIBLE, GONE, GONE);
    }

    public void startDismissControlViewTimer() {
    }

    /** 控件可见性：开始按钮、尺寸、底部进度、顶部、底部、加载、封面 */
    public void setAllControlsVisiblity(int visibility, int sizeVisibility, int bottomProVisibility, int topVisibility,
                                        int bottomVisibility, int loadingVisibility, int thumbImageViewVisibility) {
        startContainer.setVisibility(visibility);
        coverImageView.setVisibility(thumbImageViewVisibility);
    }

    public void updateStartImage() {
        startButton.setImageResource(currentState == 3 ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void onAutoCompletion() {
        currentState = 6;
        updateStartImage();
    }

    public void showWifiDialog() {
    }

    private void release() {
        videoView.stopPlayback();
        currentState = 0;
        coverImageView.setVisibility(VISIBLE);
        updateStartImage();
    }

    /** 全屏时退出全屏；此处没有全屏窗口，总是 false */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    public static void goOnPlayOnPause() {
        if (currentPlayer != null && currentPlayer.currentState == 3) {
            currentPlayer.videoView.pause();
            currentPlayer.onStatePause();
            pausedOnPause = true;
        }
    }

    public static void goOnPlayOnResume() {
        if (currentPlayer != null && pausedOnPause) {
            pausedOnPause = false;
            currentPlayer.videoView.start();
            currentPlayer.onStatePlaying();
        }
    }
}
