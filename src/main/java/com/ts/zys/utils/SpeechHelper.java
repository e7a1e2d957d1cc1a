package com.ts.zys.utils;

import android.content.Context;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;

/**
 * 朗读（讯飞语音合成），全应用一个合成器
 */
public class SpeechHelper {
    private static SpeechHelper instance;
    private final SpeechSynthesizer synthesizer;

    private SpeechHelper(Context context) {
        synthesizer = new SpeechSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
            }
        });
    }

    public static synchronized SpeechHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** 停止朗读 */
    public void speakStop() {
        synthesizer.stopSpeaking(null);
    }
}
