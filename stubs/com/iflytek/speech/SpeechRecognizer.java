// Stand-in for the iFly speech recognizer (not rebuilt, no microphone or speech engine): reports
// init code 0 to its InitListener on the main thread, then recognises nothing. startListening
// calls onBeginOfSpeech; stopListening ends the session with onEndOfSpeech and error 20005 (no
// match). Test hook: feedResult(text) hands text to the session listening now as its last
// result (onEndOfSpeech, then onResult(result, true)).
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private static final int ERROR_NO_MATCH = 20005;

    private static SpeechRecognizer listening;

    private RecognizerListener listener;

    /** Test hook: recognises text for the session listening now; false when none is. */
    public static boolean feedResult(String text) {
        SpeechRecognizer recognizer = listening;
        if (recognizer == null) {
            return false;
        }
        RecognizerListener l = recognizer.end();
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(text), true);
        return true;
    }

    public SpeechRecognizer(Context context, final InitListener initListener) {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(0));
        }
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = this;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening(RecognizerListener listener) {
        if (listening == this) {
            RecognizerListener l = end();
            l.onEndOfSpeech();
            l.onError(new SpeechError(ERROR_NO_MATCH));
        }
    }

    public void cancel(RecognizerListener listener) {
        if (listening == this) {
            end();
        }
    }

    public void destory() {
        cancel(listener);
    }

    private RecognizerListener end() {
        RecognizerListener l = listener;
        listener = null;
        listening = null;
        return l;
    }
}
