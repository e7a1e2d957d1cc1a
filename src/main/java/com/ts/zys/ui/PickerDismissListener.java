package com.ts.zys.ui;

import android.content.DialogInterface;

/**
 * 网页文件选择对话框关闭
 */
final class PickerDismissListener implements DialogInterface.OnDismissListener {
    private final APPWebActivity activity;

    PickerDismissListener(APPWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether or not a file was chosen.
        activity.onPickerDismissed();
    }
}
