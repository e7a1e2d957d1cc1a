package com.ts.zys.ui.avchat;

import android.os.SystemClock;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 当前这一通音视频通话：来电数据、接通时刻（计时的base，0为未接通），接听与挂断
 */
public class AvChatController {

    /** 挂断原因 */
    public static final int HANG_UP_LOCAL = 0, HANG_UP_PEER = 1, HANG_UP_TIMEOUT = 2, HANG_UP_LOCAL_PHONE = 3,
            HANG_UP_KICK_OUT = 4, HANG_UP_BY_WEB = 5;

    private final AVChatData avChatData;
    private final AVChatBean avChatBean;
    private final String account;
    /**
     * elapsedRealtime taken at accept, used as the Chronometer base. 0 means not connected, which
     * the screen and the timeout check both rely on.
     */
    private long timeBase;

    /** account为本机的云信帐号 */
    public AvChatController(AVChatData avChatData, AVChatBean avChatBean, String account) {
        this.avChatData = avChatData;
        this.avChatBean = avChatBean;
        this.account = account;
    }

    /**
     * Timing starts when the local side accepts.
     */
    public void accept() {
        AVChatManager.getInstance().accept();
        timeBase = SystemClock.elapsedRealtime();
    }

    public void hangUp(int code) {
        AVChatManager.getInstance().hangUp();
        // Back to 0 so the screen and AvChatTimeoutManager treat the call as not connected.
        timeBase = 0;
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public AVChatBean getAvChatBean() {
        return avChatBean;
    }

    public String getAccount() {
        return account;
    }

    public long getTimeBase() {
        return timeBase;
    }
}
