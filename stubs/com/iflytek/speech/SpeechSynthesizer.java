// Stand-in for the iFly speech synthesizer (not rebuilt, no speech engine): reports init code 0
// to its InitListener on the main thread and never speaks, so stopping and releasing do nothing.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    public SpeechSynthesizer(Context context, final InitListener initListener) {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(0));
        }
    }

    public int stopSpeaking(SynthesizerListener listener) {
        return 0;
    }

    public void destory() {
    }
}
