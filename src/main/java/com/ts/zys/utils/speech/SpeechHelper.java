package com.ts.zys.utils.speech;

import android.content.Context;

import com.iflytek.speech.InitListener;

/**
 * 讯飞语音的初始化监听：记下是否就绪，并把结果交给页面的 SpeechCallback
 */
public class SpeechHelper implements InitListener {

    private final SpeechCallback callback;
    private boolean initialized;

    public SpeechHelper(Context context, SpeechCallback callback) {
        this.callback = callback;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onInit(int code) {
        // Only code 0 counts as ready. The flag is updated even when no callback was given.
        initialized = code == 0;
        if (callback == null) {
            return;
        }
        if (initialized) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
