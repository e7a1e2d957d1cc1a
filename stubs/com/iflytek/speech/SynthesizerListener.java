// Stand-in for the iFly speech synthesis listener (not rebuilt): the type SpeechSynthesizer's
// stopSpeaking takes; the stand-in never speaks, so it has no callbacks to make.
package com.iflytek.speech;

public interface SynthesizerListener {
}
