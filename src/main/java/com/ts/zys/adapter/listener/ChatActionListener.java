package com.ts.zys.adapter.listener;

/**
 * 聊天页收到的语音识别结果（method 为识别方式）
 */
public interface ChatActionListener {
    /**
     * Delivers the recognition method together with the recognized text.
     */
    void onVoiceResult(String method, String result);
}
