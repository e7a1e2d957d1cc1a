package com.ts.zys.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * 文字朗读（系统的 TextToSpeech）：一个应用一个，朗读的进展交给 setText2VoiceCallback 设的回调。
 * 系统朗读不能暂停，暂停即停下，继续即从头再读这段文字。
 */
public class SpeechHelper {

    /** 朗读进展的回调 */
    public interface OnText2VoiceCallback {
        void onSpeechStart();

        /** 0 开始出声，100 读完 */
        void onSpeechProgressChanged(int progress);

        void onSpeechPause();

        void onSpeechResume();

        void onSpeechFinish(String msg);

        void onSpeechError(String error);

        void onSpeechCancel();
    }

    private static SpeechHelper instance;

    private final TextToSpeech tts;
    private OnText2VoiceCallback callback;
    private String text;

    /**
     * Only the application context is kept, so the singleton holds no Activity.
     */
    public static synchronized SpeechHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechHelper(context.getApplicationContext());
        }
        return instance;
    }

    private SpeechHelper(Context context) {
        // No init listener is given, so this class does not track whether the engine is ready.
        tts = new TextToSpeech(context, null);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (callback != null) {
                    callback.onSpeechStart();
                    callback.onSpeechProgressChanged(0);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (callback != null) {
                    callback.onSpeechProgressChanged(100);
                    // msg is the utterance id, which is always "speech" here.
                    callback.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (callback != null) {
                    // The error argument is the utterance id, not a description.
                    callback.onSpeechError(utteranceId);
                }
            }
        });
    }

    public SpeechHelper setText2VoiceCallback(OnText2VoiceCallback callback) {
        this.callback = callback;
        return this;
    }

    public void speak(String text) {
        this.text = text;
        // QUEUE_FLUSH drops whatever is being read. The text is kept so that speakResume can read
        // it again from the start.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
    }

    public void speakPause() {
        tts.stop();
        if (callback != null) {
            callback.onSpeechPause();
        }
    }

    public void speakResume() {
        // Before any speak call there is nothing to read, but onSpeechResume is still reported.
        if (text != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
        }
        if (callback != null) {
            callback.onSpeechResume();
        }
    }

    /**
     * Unlike pause and cancel, this notifies no callback.
     */
    public void speakStop() {
        tts.stop();
    }

    public void cancel() {
        tts.stop();
        if (callback != null) {
            callback.onSpeechCancel();
        }
    }
}
