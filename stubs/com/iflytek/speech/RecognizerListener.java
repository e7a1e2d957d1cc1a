// Stand-in for the iFly recognition listener (not rebuilt): SpeechRecognizer calls it for the
// listening session it was started with.
package com.iflytek.speech;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
