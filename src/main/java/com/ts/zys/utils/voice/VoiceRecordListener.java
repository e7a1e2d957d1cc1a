package com.ts.zys.utils.voice;

/**
 * 录音结束（聊天页只关心结束）；私聊页还要得到语音文件与秒数、录音状态复位
 */
public interface VoiceRecordListener {
    /**
     * All methods default to empty, so each page overrides only what it needs.
     */
    default void onRecordStop() {
    }

    default void onVoiceMessageReady(String voiceFileName, String time) {
    }

    default void onRecordReset() {
    }
}
