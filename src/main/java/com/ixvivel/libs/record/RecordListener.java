package com.ixvivel.libs.record;

/**
 * 一段录音完成，交给调用方发送
 */
public interface RecordListener {
    /**
     * filePath is the finished recording; durationMillis is its length in milliseconds.
     */
    void onSendToNet(String filePath, long durationMillis);
}
