// Stand-in for the iFly speech engine init listener (not rebuilt): told the engine's init code
// (0 = ready) once a SpeechRecognizer or SpeechSynthesizer is made.
package com.iflytek.speech;

public interface InitListener {

    void onInit(int code);
}
