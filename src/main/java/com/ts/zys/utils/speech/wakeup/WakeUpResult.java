package com.ts.zys.utils.speech.wakeup;

/**
 * 一次唤醒的结果：唤醒词，出错时的错误码
 */
public class WakeUpResult {
    /**
     * Null when errorCode is set. errorCode is 0 on success.
     */
    private final String word;
    private final int errorCode;

    public WakeUpResult(String word, int errorCode) {
        this.word = word;
        this.errorCode = errorCode;
    }

    public String getWord() {
        return word;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "WakeUpResult{word=" + word + ", errorCode=" + errorCode + "}";
    }
}
