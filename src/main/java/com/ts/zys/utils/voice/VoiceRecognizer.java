package com.ts.zys.utils.voice;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

/**
 * 语音识别（讯飞）：一个应用一个，识别的进展发给 start 时给的 Handler：
 * 3 准备就绪，4 开始聆听，5 正在识别，7 识别结果(obj 文字)，8 出错(obj String[]{提示, 错误码})
 */
public class VoiceRecognizer {

    /**
     * The enum holder gives a single instance, created thread-safely when the enum class loads.
     */
    public enum Holder {
        INSTANCE;

        private final VoiceRecognizer instance = new VoiceRecognizer();

        public VoiceRecognizer getInstance() {
            return instance;
        }
    }

    private SpeechRecognizer recognizer;
    private Handler handler;
    /**
     * Partial results build up here until the last one arrives.
     */
    private final StringBuilder text = new StringBuilder();

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            send(4, null);
        }

        @Override
        public void onEndOfSpeech() {
            send(5, null);
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            text.append(result.getResultString());
            // The whole text is sent once, on the last result, then cleared for the next session.
            if (isLast) {
                send(7, text.toString());
                text.setLength(0);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The code is sent as text with a leading space, as the second array element.
            send(8, new String[]{"抱歉小ｉ听不清", " code " + error.getErrorCode()});
        }
    };

    public void init(Context context) {
        if (recognizer == null) {
            // Created once until release. Ready (3) is sent whatever init code comes back.
            recognizer = new SpeechRecognizer(context.getApplicationContext(), new InitListener() {
                @Override
                public void onInit(int code) {
                    send(3, null);
                }
            });
        }
    }

    public void start(Handler handler) {
        // The newest handler replaces any earlier one, including for callbacks still pending from
        // a previous start.
        this.handler = handler;
        // Drops leftovers from a session that ended before its last result.
        text.setLength(0);
        if (recognizer != null) {
            // Before init or after release nothing starts and no message is sent.
            recognizer.startListening(listener);
        }
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening(listener);
        }
    }

    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel(listener);
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.cancel(listener);
            recognizer.destory();
            recognizer = null;
        }
        // Clearing the handler drops late callbacks. init must be called again before the next
        // start.
        handler = null;
    }

    final void send(int what, Object obj) {
        // Messages are dropped while no handler is set.
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
