package com.ts.zys.ui.smartdoctor;

import com.ts.zys.utils.PermissionUtils;

/**
 * 有录音权限后开始听，识别结果交给 RecognitionHandler
 */
final class AudioPermissionCallback implements PermissionUtils.PermissionCallback {

    private final SmartListenerDialog dialog;

    AudioPermissionCallback(SmartListenerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Order matters: the wave starts, the recognizer is initialised with the dialog, and only then
     * does it start listening.
     */
    @Override
    public void onFinish() {
        dialog.waveView.start();
        dialog.voiceRecognizer.init(dialog);
        dialog.voiceRecognizer.start(dialog.recognitionHandler);
    }

    /**
     * On denial nothing happens. The dialog stays open without listening.
     */
    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
