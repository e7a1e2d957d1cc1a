package com.ts.zys.ui.avchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.avchat.service.AVChatService;

/**
 * 医生发来的音视频问诊来电：接听或挂断，接通后计时，返回键把通话缩小为悬浮窗（点悬浮窗回到这里）。
 * 通话由 AVChatService 看管（响铃超时、对方挂断、被踢下线、本机来电话、网页结束），
 * 它挂断时广播 intent_action_closesession_avchat_ui，本界面随之关闭
 */
public class InComingAVChatActivity extends BaseActivity {

    /**
     * Filled by initData. onCreate reads them after super.onCreate and finishes if either is
     * missing.
     */
    AVChatData avChatData;
    AVChatBean avChatBean;
    TextView tvState;
    Chronometer chTime;
    View btnAccept;

    /**
     * Closes this screen when the call is ended elsewhere. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void initData() {
        avChatData = (AVChatData) getIntent().getSerializableExtra("avChatData");
        avChatBean = (AVChatBean) getIntent().getSerializableExtra("avChatBean");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without both extras there is nothing to show. This returns before the receiver is
        // registered or any controller or service is set up.
        if (avChatData == null || avChatBean == null) {
            finish();
            return;
        }
        // Read and cleared at once, so only this launch counts as a return from the floating
        // window.
        boolean fromFloatingWindow = AVChatHelper.isFloatingWindowTimeing();
        AVChatHelper.setFloatingWindowTimeing(false);
        titleText.setText(avChatData.getChatType() == AVChatType.VIDEO ? "视频问诊" : "语音问诊");
        // Leaving is handled by onKeyDown, so the title back icon is hidden.
        titleLeftIcon.setVisibility(View.INVISIBLE);
        inflateDataLayout(R.layout.act_avchat_incoming_layout);
        AVChatBean.DoctorInfo info = avChatBean.getInfo();
        ((TextView) find(R.id.act_avchat_tv_name)).setText(info == null ? "" : info.getName());
        ((TextView) find(R.id.act_avchat_tv_clinic)).setText(info == null ? "" : info.getClinic_name());
        tvState = find(R.id.act_avchat_tv_state);
        chTime = find(R.id.act_avchat_ch_time);
        btnAccept = find(R.id.act_avchat_btn_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accept sets timeBase, so showState then switches from ringing to the timer.
                AVChatHelper.getAvChatController().accept();
                showState();
            }
        });
        find(R.id.act_avchat_btn_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVChatHelper.getAvChatController().hangUp(AvChatController.HANG_UP_LOCAL);
                // A local hang-up stops AVChatService directly and finishes without waiting for
                // the close broadcast.
                stopService(new Intent(InComingAVChatActivity.this, AVChatService.class));
                finish();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter("intent_action_closesession_avchat_ui"));
        // A return from the floating window keeps the existing controller and its timeBase, so the
        // timer continues. Only the window is removed.
        if (fromFloatingWindow) {
            AVChatHelper.getInstance().destroyFloatingWindow(this);
        } else {
            // Local account is "app" plus uid, e.g. uid 123 gives "app123". It is empty when no
            // user is logged in.
            String account = application.userInfo == null ? "" : "app" + application.userInfo.getUid();
            // A new call replaces the global controller. Its timeBase starts at 0, so the screen
            // shows ringing.
            AVChatHelper.setAvChatController(new AvChatController(avChatData, avChatBean, account));
            Intent service = new Intent(this, AVChatService.class);
            // Marks the call as incoming for AVChatService.
            service.putExtra("mIsInComingCall", true);
            service.putExtra("displayName", info == null ? "" : info.getName());
            startService(service);
        }
        // Runs on both paths, so a reopened connected call shows its running time.
        showState();
    }

    /** 未接通：等待接听；接通：计时 */
    void showState() {
        long timeBase = AVChatHelper.getAvChatController().getTimeBase();
        if (timeBase == 0) {
            tvState.setText(avChatData.getChatType() == AVChatType.VIDEO ? "邀请您进行视频问诊" : "邀请您进行语音问诊");
            btnAccept.setVisibility(View.VISIBLE);
            chTime.setVisibility(View.GONE);
        } else {
            tvState.setText("通话中");
            btnAccept.setVisibility(View.GONE);
            chTime.setVisibility(View.VISIBLE);
            // The shown time counts from the moment of accept, also after reopening from the
            // floating window.
            chTime.setBase(timeBase);
            chTime.start();
        }
    }

    /** 通话中按返回键缩小为悬浮窗；响铃时须接听或挂断 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back while ringing is consumed without finishing, so the user must accept or hang up.
        if (AVChatHelper.getAvChatController().getTimeBase() != 0) {
            AVChatHelper.getInstance().showFloatingWindow(this);
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
