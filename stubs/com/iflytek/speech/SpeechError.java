// Stand-in for the iFly speech error (not rebuilt): an error code.
package com.iflytek.speech;

public class SpeechError {

    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
