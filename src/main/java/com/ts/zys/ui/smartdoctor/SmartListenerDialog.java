/*
 * Shows a full-screen listening overlay that opens with a circular reveal from a point passed in
 * the launching Intent, and closes by shrinking back to that point before the activity really
 * ends. showDialog works out the point, and onCreate stores it in revealCenterX/Y for both
 * animations. onPause cancels the voice recognizer and marks a resume as pending, so the next
 * onResume asks for the record-audio permission if it was not asked yet. RecognitionHandler turns
 * recognizer codes into a search, a toast or nothing, and closes the overlay on success and
 * failure.
 */
package com.ts.zys.ui.smartdoctor;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.PermissionSettingDialog;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.voice.VoiceRecognizer;
import com.ts.zys.utils.effectanim.RevealAnimator;
import com.ts.zys.views.SmartDoctorListenerView;

import java.lang.ref.WeakReference;

public class SmartListenerDialog extends Activity {

    SmartDoctorListenerView waveView;
    View rootView;

    /**
     * Screen coordinates of the reveal center, shared by the opening and closing animations.
     */
    private int revealCenterX, revealCenterY;
    RecognitionHandler recognitionHandler;
    VoiceRecognizer voiceRecognizer;
    boolean permissionRequested;
    /**
     * Set by onPause, so the first onResume after onCreate does not request the permission, but a
     * resume after a pause does.
     */
    private boolean resumePending;
    // 权限设置弹框
    private PermissionSettingDialog settingDialog;

    /**
     * 显示听诊浮层
     */
    public static void showDialog(Activity activity, View showAtView) {
        Intent intent = new Intent(activity, SmartListenerDialog.class);
        if (showAtView == null) {
            // With no anchor view the reveal starts at the screen center, e.g. 1080 wide gives x =
            // 540.
            intent.putExtra("x", DeviceUtil.getInstance(activity).screenWidth >> 1);
            intent.putExtra("y", DeviceUtil.getInstance(activity).screenHeight >> 1);
        } else {
            int[] location = new int[2];
            showAtView.getLocationOnScreen(location);
            // Center of the anchor view on screen, e.g. left 100 and width 200 gives x = 200.
            intent.putExtra("x", location[0] + (showAtView.getWidth() >> 1));
            intent.putExtra("y", location[1] + (showAtView.getHeight() >> 1));
        }
        activity.startActivity(intent);
        ActivityAnim.alphaInAndOut(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_smart_listener_dialog);

        Intent intent = getIntent();
        revealCenterX = intent.getIntExtra("x", 0);
        revealCenterY = intent.getIntExtra("y", 0);
        rootView = findViewById(R.id.act_smart_listener_dialog_root);
        waveView = (SmartDoctorListenerView) findViewById(R.id.act_smart_listener_dialog_wave);

        recognitionHandler = new RecognitionHandler(this);

        voiceRecognizer = VoiceRecognizer.Holder.INSTANCE.getInstance();
        // Radius grows from 0 to the screen height plus 250, e.g. 1920 becomes 2170, so the circle
        // covers the corners too.
        Animator animator = RevealAnimator.createCircularReveal(rootView, revealCenterX, revealCenterY,
                0f, DeviceUtil.getInstance(this).screenHeight + 250).setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new EnterAnimatorListener(this));
        animator.start();

        rootView.setOnClickListener(new DismissClickListener(this));

        StatusBarUtil.setColor(this, getResources().getColor(R.color.thirty_transparent_black), 0);
    }

    @Override
    public void finish() {
        // Returns at once when invalidClickInterval(1000) is true, so a second close in that
        // window starts no second animation.
        if (ClickUtils.invalidClickInterval(1000)) return;
        // Stops the wave view before the shrink animation, since the overlay is about to close.
        waveView.stop();
        // Shrinks from the screen height down to 0 around the same center that the opening reveal
        // used.
        Animator animator = RevealAnimator.createCircularReveal(rootView, revealCenterX, revealCenterY,
                DeviceUtil.getInstance(this).screenHeight, 0f).setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new FinishAnimatorListener(this));
        animator.start();
    }

    // 关闭动画结束后直接结束界面
    void finishDirectly() {
        // Calls Activity.finish directly, skipping the animated override above.
        super.finish();
    }

    final void requestAudioPermission() {
        // Marked before the request so that onResume does not ask again.
        permissionRequested = true;
        settingDialog =
                PermissionUtils.hiPermissionRecordAudio(this, "随时召唤\u201C小i医生\u201D和使用语音搜索",
                        new AudioPermissionCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: onCreate, onResume (nothing), onPause (pending), onResume (request, pending
        // cleared).
        if (resumePending && !permissionRequested) {
            requestAudioPermission();
            resumePending = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops recognition whenever the overlay leaves the foreground.
        voiceRecognizer.cancel();
        resumePending = true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the permission settings dialog if one was created, before the activity is
        // destroyed.
        if (null != settingDialog) {
            settingDialog.disimissSettingDialog();
        }
        super.onDestroy();
    }

    final static class RecognitionHandler extends Handler {

        /**
         * Weak reference, so a queued message does not keep a destroyed activity alive.
         */
        private WeakReference<SmartListenerDialog> activityRef;

        RecognitionHandler(SmartListenerDialog activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmartListenerDialog activity = activityRef.get();
            // The activity may already be collected, in which case the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 7:
                    // 识别成功
                    String text = msg.obj.toString();
                    Logger.i("识别成功" + text);
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToastShort(activity.getApplicationContext(), "抱歉小ｉ听不清");
                    } else {
                        Navigator.toSmartSearch(activity, text, true);
                    }
                    // Both branches close the overlay through the animated finish.
                    activity.finish();
                    break;
                case 8:
                    // 识别失败
                    Logger.i("识别失败");
                    // Expects at least two entries: the first is shown to the user, the second is
                    // only logged.
                    String[] errMsg = (String[]) msg.obj;
                    if (null != errMsg) {
                        Logger.i(errMsg[0] + errMsg[1]);
                        ToastUtils.showToastShort(activity, errMsg[0]);
                    }
                    activity.finish();
                    break;
                case 3:
                    // 识别引擎准备就绪
                    Logger.i("识别引擎准备就绪");
                    break;
                case 5:
                    // 开始识别
                    Logger.i("开始识别");
                    break;
                case 4:
                    // 检测到用户说话
                    Logger.i("检测到用户说话");

                    break;
            }
        }
    }
}
