package com.ts.zys.ui.smartdoctor;

import android.view.View;

/**
 * 点浮层空白处关闭
 */
final class DismissClickListener implements View.OnClickListener {

    private final SmartListenerDialog dialog;

    DismissClickListener(SmartListenerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Goes through finish() instead of finishDirectly().
     */
    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}
