package com.ts.zys.utils.speech.wakeup;

import android.content.Context;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.util.Map;

/**
 * 语音唤醒：在语音识别引擎上一直听，听到的话交给监听作为唤醒词；release 停止
 */
public class WakeUpEngine {

    private final SpeechRecognizer recognizer;
    private final WakeUpListener listener;
    private boolean running;

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Only the final result is reported. Listening then restarts so the engine keeps
            // waiting for the next word.
            if (isLast) {
                listener.onSuccess(result.getResultString());
                listen();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error does not restart listening. The loop stays stopped until start is called
            // again.
            listener.onError(error.getErrorCode());
        }
    };

    public WakeUpEngine(Context context, WakeUpListener listener) {
        this.listener = listener;
        recognizer = new SpeechRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
            }
        });
    }

    /** params: kws-file 唤醒词文件 */
    public void start(Map<String, Object> params) {
        // running must be set before listen, which does nothing while it is false.
        running = true;
        listen();
    }

    final void listen() {
        if (running) {
            recognizer.startListening(recognizerListener);
        }
    }

    public void release() {
        // Cleared first so a late final result cannot restart listening on the destroyed
        // recognizer.
        running = false;
        recognizer.cancel(recognizerListener);
        recognizer.destory();
        // The STOPPED event is sent only here, after the recognizer is destroyed.
        listener.onStop();
    }
}
