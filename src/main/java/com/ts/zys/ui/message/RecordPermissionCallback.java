package com.ts.zys.ui.message;

import com.ts.zys.utils.PermissionUtils;

/**
 * 录音权限到手后打开语音输入框
 */
class RecordPermissionCallback implements PermissionUtils.PermissionCallback {
    private final AskOfflineActivity activity;

    RecordPermissionCallback(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Runs only after permission is granted. A denial opens no voice dialog.
        AskOfflineActivity.showVoiceDialog(activity);
    }

    @Override
    public void onDeny() {
    }

    @Override
    public void onGuarantee() {
    }
}
