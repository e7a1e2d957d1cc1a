/*
 * Runs for the length of one call. onStartCommand records whether the call is incoming and its
 * display name, registers every call observer, listens for a local close-session broadcast from
 * the web side, and broadcasts toggle 2 to the wake-up button. onDestroy undoes this: it clears
 * the chatting flag, removes the floating window, unregisters the same observers, broadcasts
 * toggle 1 and drops the receiver. The package-private hangUp and updateAvChatUi relay results to
 * the call UI through LocalBroadcastManager, and hangUp ends with stopSelf, which leads into
 * onDestroy.
 */
package com.ts.zys.ui.avchat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.ts.zys.ZYSApplication;
import com.ts.zys.service.BaseService;
import com.ts.zys.ui.avchat.AVChatHelper;
import com.ts.zys.ui.avchat.observer.AvChatStateListener;
import com.ts.zys.ui.avchat.observer.AvChatTimeoutManager;
import com.ts.zys.ui.avchat.receiver.AutoHangUpManager;

import android.text.TextUtils;

public class AVChatService extends BaseService {
    /**
     * Set on each start command and used for every local broadcast, so it is null until the first
     * start command runs.
     */
    Context context;
    private ZYSApplication application;

    //来去电的参数
    boolean inComingCall = false;   //用于区别来去电
    String displayName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        context = this;
        application = (ZYSApplication) getApplicationContext();

        // A null intent, as when the system restarts the service, skips observer registration and
        // both broadcasts.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        //获取音视频开始参数
        inComingCall = intent.getBooleanExtra("mIsInComingCall", false);
        // Both extras are read before observeAvChatEvents because the timeout observer is
        // registered with the incoming flag.
        displayName = intent.getStringExtra("displayName");

        //开启监听
        observeAvChatEvents(true);

        //添加关闭会话的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_closesession_avchat_by_web");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeSessionReceiver, intentFilter);

        //通话开始时广播切换唤醒按钮的状态
        Intent closeSessionIntent = new Intent("intent_action_wakeup_button_toogle");
        // Toggle 2 marks the start of a call; onDestroy sends 1 when the call ends.
        closeSessionIntent.putExtra("toggle", 2);
        LocalBroadcastManager.getInstance(context).sendBroadcast(closeSessionIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册/注销音视频通话相关的监听
     */
    private void observeAvChatEvents(boolean register) {
        // The same observer instances are passed with register true and then false, so the fields
        // must keep their objects between start and destroy. They are created when the service is
        // constructed, so they exist before the first call here.
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, register);                    //监听通话状态变化
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);                //通话已挂断
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);        //被叫方应答
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);                //通话控制
        // The incoming flag is passed as it stands at call time, letting the timeout manager treat
        // incoming and outgoing calls differently.
        AvChatTimeoutManager.getInstance(context).observeTimeoutNotification(timeoutObserver, register,
                inComingCall);                                                                                                //超时监听
        AutoHangUpManager.getInstance().observeAutoHangUpForLocalPhone(autoHangUpObserver, register);

        //监听登录状态
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    /**
     * 监听登录状态变化
     */
    private Observer<StatusCode> onlineStatusObserver = new OnlineStatusObserver(this);

    /**
     * 本地电话时自动挂断的监听
     */
    private Observer<Integer> autoHangUpObserver = new AutoHangUpObserver(this);

    /**
     * 超时监听器
     */
    Observer<Integer> timeoutObserver = new TimeoutObserver(this);

    /**
     * 通话状态Observer
     */
    private AvChatStateListener avChatStateObserver = new AvChatStateObserver(this);

    /**
     * 通话断开的Observer
     */
    private Observer<AVChatCommonEvent> hangUpObserver = new HangUpObserver(this);

    /**
     * 被叫方应答的Observer
     */
    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new CalleeAckObserver(this);

    /**
     * 通话控制 Observer
     */
    private Observer<AVChatControlEvent> controlObserver = new ControlObserver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so the flag set by the incoming-call receiver no longer reports a call once
        // the service ends.
        AVChatHelper.getInstance().setAVChatting(false);
        AVChatHelper.getInstance().destroyFloatingWindow(AVChatService.this); //移除悬浮窗
        // Removes the listeners added in onStartCommand, so the observers get no further events
        // after the service is gone.
        observeAvChatEvents(false);

        //通话结束时广播切换唤醒按钮的状态
        Intent closeSessionIntent = new Intent("intent_action_wakeup_button_toogle");
        closeSessionIntent.putExtra("toggle", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(closeSessionIntent);

        // Any exception from unregistering is caught, so onDestroy still returns normally.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(closeSessionReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 结束通话并通知界面关闭
     */
    void hangUp(int code) {
        // The controller hangs up first. Then the code is broadcast so the call UI can close, and
        // stopSelf triggers onDestroy's teardown.
        AVChatHelper.getAvChatController().hangUp(code);
        Intent intent = new Intent();
        intent.setAction("intent_action_closesession_avchat_ui");
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        stopSelf();
    }

    /**
     * 通知界面更新通话状态
     */
    void updateAvChatUi(String type, String account, int code) {
        Intent intent = new Intent();
        intent.setAction("intent_action_update_avchat_ui");
        intent.putExtra("type", type);
        // The account extra is added only when non-empty, so receivers find it absent otherwise,
        // while code is always sent.
        if (!TextUtils.isEmpty(account)) {
            intent.putExtra("account", account);
        }
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 监听从网页端收到的结束会话时的通知广播
     */
    private BroadcastReceiver closeSessionReceiver = new CloseSessionReceiver(this);
}
