// Stand-in for the iFly recognition result (not rebuilt): the result text a test fed through
// SpeechRecognizer.feedResult, as given.
package com.iflytek.speech;

public class RecognizerResult {

    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
