package com.ixvivel.test;

import android.app.Activity;
import android.view.View;

import com.ixvivel.libs.utils.DialogHelper;

/**
 * 退出对话框的确定：关闭对话框和测试页
 */
class ExitClickListener implements View.OnClickListener {
    private final Activity activity;

    ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the page finishes.
        DialogHelper.cancelDialog();
        activity.finish();
    }
}
