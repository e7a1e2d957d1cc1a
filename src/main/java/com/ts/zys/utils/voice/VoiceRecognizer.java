package com.ts.zys.utils.voice;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;
import com.ts.zys.ZYSApplication;

/**
 * 语音识别（讯飞），全应用一个：start(handler)后识别的进展发给handler——
 * 3 开始说话，5 说完正在识别，7 识别出的文字（obj为String），8 没有识别出（obj为提示String[]）
 */
public class VoiceRecognizer {

    public enum Holder {
        INSTANCE;

        private VoiceRecognizer recognizer;

        public synchronized VoiceRecognizer getInstance() {
            if (recognizer == null) {
                recognizer = new VoiceRecognizer(ZYSApplication.instance);
            }
            return recognizer;
        }
    }

    private final SpeechRecognizer speechRecognizer;
    private Handler handler;

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            send(3, null);
        }

        @Override
        public void onEndOfSpeech() {
            send(5, null);
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            send(7, result.getResultString());
        }

        @Override
        public void onError(SpeechError error) {
            send(8, new String[]{"没有听清，请再说一遍"});
        }
    };

    private VoiceRecognizer(Context context) {
        speechRecognizer = new SpeechRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
            }
        });
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void start(Handler handler) {
        this.handler = handler;
        speechRecognizer.startListening(listener);
    }

    public void stop() {
        speechRecognizer.stopListening(listener);
    }

    public void cancel() {
        speechRecognizer.cancel(listener);
    }
}
