package com.ts.zys.utils.voice;

/**
 * 录音结束
 */
public interface VoiceRecordListener {
    void onRecordStop();
}
