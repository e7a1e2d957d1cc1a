package com.ts.zys.ui.message;

import com.ts.zys.utils.PermissionUtils;

/**
 * 录音权限到手后打开底部语音输入并开始识别
 */
class RecordAudioPermissionCallback implements PermissionUtils.PermissionCallback {
    private final FreeAskActivity activity;

    RecordAudioPermissionCallback(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Runs only after permission is granted. A denial leaves the voice input closed.
        activity.voiceView.onVoiceClick();
    }

    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
