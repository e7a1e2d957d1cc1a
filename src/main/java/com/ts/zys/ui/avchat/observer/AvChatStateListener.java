package com.ts.zys.ui.avchat.observer;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;

/**
 * 通话状态的监听（注册到 AVChatManager.observeAVChatState）
 */
public abstract class AvChatStateListener implements AVChatStateObserver {
}
