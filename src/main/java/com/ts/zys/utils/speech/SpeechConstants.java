package com.ts.zys.utils.speech;

import com.iflytek.speech.SynthesizerListener;

/**
 * 讯飞语音共用的常量
 */
public final class SpeechConstants {

    /** 停止朗读时传给合成器的监听 */
    public static final SynthesizerListener synthesizerListener = new SynthesizerListener() {
    };

    /**
     * Holds only constants and is never instantiated.
     */
    private SpeechConstants() {
    }
}
