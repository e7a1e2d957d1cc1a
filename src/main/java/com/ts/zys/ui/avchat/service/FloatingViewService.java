/*
 * Shows a floating window for the current call. On the first start with call data available, it
 * reads the call type from AVChatHelper's controller and builds either an audio view with a call
 * timer or a video view holding a renderer. It sizes the view from screen metrics and dimension
 * resources and hands it to FloatingWindowManager. Tapping either view reopens the call activity.
 * The manager reports closing through onFinishFloatingView, which stops the service, and onDestroy
 * then clears the helper's floating-window flag and removes the views.
 */
package com.ts.zys.ui.avchat.service;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.ts.zys.R;
import com.ts.zys.service.BaseService;
import com.ts.zys.ui.avchat.AVChatHelper;
import com.ts.zys.ui.avchat.views.floatwindows.FloatingViewListener;
import com.ts.zys.ui.avchat.views.floatwindows.FloatingWindowManager;

public class FloatingViewService extends BaseService implements FloatingViewListener {
    private FloatingWindowManager floatingWindowManager;

    private AVChatSurfaceViewRenderer videoRenderer;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A non-null manager means a window is already showing, so repeated starts return
        // START_STICKY without building a second one.
        if (floatingWindowManager != null) {
            return START_STICKY;
        }

        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // With no controller or call data nothing is shown, and floatingWindowManager stays null,
        // so a later start tries again.
        if (AVChatHelper.getAvChatController() != null && AVChatHelper.getAvChatController().getAvChatData() != null) {
            // Types are compared by int value, and a call that is neither audio nor video gets no
            // window.
            if (AVChatHelper.getAvChatController().getAvChatData().getChatType().getValue() == AVChatType.AUDIO.getValue()) {
                View audioView = LayoutInflater.from(this).inflate(R.layout.view_avchat_fw_audio_layout, null, false);

                Chronometer chronometer = (Chronometer) audioView.findViewById(R.id.view_avchat_fw_video_chTime);

                ImageView imageView = (ImageView) audioView.findViewById(R.id.view_avchat_fw_video_img);

                TextView tvWait = (TextView) audioView.findViewById(R.id.view_avchat_fw_video_tvWait);

                // A time base of 0 is treated as not yet counting, so the waiting text replaces
                // the icon and the timer.
                if (AVChatHelper.getAvChatController().getTimeBase() == 0) {
                    imageView.setVisibility(View.INVISIBLE);
                    chronometer.setVisibility(View.INVISIBLE);
                    tvWait.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    chronometer.setVisibility(View.VISIBLE);
                    tvWait.setVisibility(View.GONE);

                    // Chronometer measures from an elapsedRealtime base, so the floating timer
                    // continues from the controller's start time instead of restarting at zero.
                    chronometer.setBase(AVChatHelper.getAvChatController().getTimeBase());
                    chronometer.start();
                }

                audioView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The helper flag is set before the activity opens, in both the audio and
                        // video views.
                        AVChatHelper.setFloatingWindowTimeing(true);
                        AVChatHelper.openAVChatActivity(getApplicationContext());
                    }
                });

                //屏幕宽度
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);

                this.floatingWindowManager = new FloatingWindowManager(this, this);

                FloatingWindowManager.FloatingWindowParams params = new FloatingWindowManager.FloatingWindowParams();
                params.screenWidth = dm.widthPixels;
                // The window starts 150 px down, and offsetY scales with density; for example, a
                // density of 2.0 gives an offsetY of -16 px.
                params.initialY = 150;
                // The audio window uses the x120 by x150 dimensions, while the video window below
                // uses x200 by x300.
                params.width = this.getResources().getDimensionPixelOffset(R.dimen.x120);
                params.height = this.getResources().getDimensionPixelOffset(R.dimen.x150);
                params.offsetY = -(int) (dm.density * 8);

                this.floatingWindowManager.addFloatingView(audioView, params);

            } else if (AVChatHelper.getAvChatController().getAvChatData().getChatType().getValue() == AVChatType.VIDEO.getValue()) {
                // A fresh renderer is created each time a video window is built.
                videoRenderer = new AVChatSurfaceViewRenderer(this);
                View videoView = LayoutInflater.from(this).inflate(R.layout.view_avchat_fw_video_layout, null, false);
                LinearLayout layPreview = (LinearLayout) videoView.findViewById(R.id.view_avchat_fw_video_layPreview);
                if (AVChatHelper.getAvChatController() != null && AVChatHelper.getAvChatController().getAvChatData() != null) {
                    String userId = AVChatHelper.getAvChatController().getAvChatData().getAccount();
                    // When the call data's account is the signed-in account, the local camera is
                    // rendered; otherwise the remote stream of that account is rendered.
                    if (AVChatHelper.getAccount().equals(userId)) {
                        AVChatManager.getInstance().setupLocalVideoRender(videoRenderer,
                                true, 2);
                    } else {
                        AVChatManager.getInstance().setupRemoteVideoRender(userId, videoRenderer,
                                true, 2);
                    }

                    // A View may have only one parent, and adding it to layPreview while it is
                    // still attached elsewhere would throw IllegalStateException.
                    if (videoRenderer.getParent() != null) {
                        ((ViewGroup) videoRenderer.getParent()).removeView(videoRenderer);
                    }

                    layPreview.removeAllViews();
                    layPreview.addView(videoRenderer);
                    videoRenderer.setZOrderMediaOverlay(false);
                }

                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AVChatHelper.setFloatingWindowTimeing(true);
                        AVChatHelper.openAVChatActivity(getApplicationContext());
                    }
                });

                //屏幕宽度
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);

                this.floatingWindowManager = new FloatingWindowManager(this, this);

                FloatingWindowManager.FloatingWindowParams params = new FloatingWindowManager.FloatingWindowParams();
                params.screenWidth = dm.widthPixels;
                params.initialY = 150;
                params.width = this.getResources().getDimensionPixelOffset(R.dimen.x200);
                params.height = this.getResources().getDimensionPixelOffset(R.dimen.x300);
                params.offsetY = -(int) (dm.density * 8);

                this.floatingWindowManager.addFloatingView(videoView, params);
            }
        }

        // Returned after a window was built, and also when no call data was available.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only when a window was actually created, and nulling the manager lets a new
        // start build the window again.
        if (floatingWindowManager != null) {
            AVChatHelper.getInstance().setFloatingWindow(false);
            floatingWindowManager.removeAllFloatingView();
            floatingWindowManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onFinishFloatingView() {
        // Stopping the service runs onDestroy, which removes the floating views and clears the
        // helper flag.
        this.stopSelf();
    }
}
