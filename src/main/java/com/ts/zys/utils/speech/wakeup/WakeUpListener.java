package com.ts.zys.utils.speech.wakeup;

import android.os.Handler;

/**
 * 把唤醒引擎的事件交给页面的 Handler：7001 唤醒成功，7002 停止，7004 出错(obj 为 WakeUpResult)
 */
public class WakeUpListener {

    public static final int STATUS_WAKEUP_SUCCESS = 7001;
    public static final int STATUS_STOPPED = 7002;
    public static final int STATUS_WAKEUP_EXCEPTION = 7004;

    private final Handler handler;

    public WakeUpListener(Handler handler) {
        this.handler = handler;
    }

    public void onSuccess(String word) {
        // Error code 0 marks a successful wake-up. The word is the recognizer's final result
        // string.
        handler.obtainMessage(STATUS_WAKEUP_SUCCESS, new WakeUpResult(word, 0)).sendToTarget();
    }

    public void onStop() {
        handler.sendEmptyMessage(STATUS_STOPPED);
    }

    public void onError(int errorCode) {
        // The word is null on errors, so handlers must read the error code instead.
        handler.obtainMessage(STATUS_WAKEUP_EXCEPTION, new WakeUpResult(null, errorCode)).sendToTarget();
    }
}
