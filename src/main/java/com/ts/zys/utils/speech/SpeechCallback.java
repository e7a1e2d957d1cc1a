package com.ts.zys.utils.speech;

/**
 * 讯飞语音服务初始化的结果：就绪后页面打开语音输入框
 */
public interface SpeechCallback {

    /**
     * Called when init returns code 0.
     */
    void onSuccess();

    /**
     * Called for any non-zero init code.
     */
    void onError();
}
