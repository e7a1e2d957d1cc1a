package com.ts.zys.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒绝时的提示框：说明功能要用的权限，可去系统设置里打开
 */
public class PermissionSettingDialog {

    private final Activity activity;
    private final String title;
    private AlertDialog dialog;

    public PermissionSettingDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void show() {
        // A finishing activity can no longer host a dialog window, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        // Each call replaces the held dialog, so only the latest one can be dismissed.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(title + "需要您授权，请在设置中打开权限")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Opens this app's own details page in system settings, where the user can
                        // grant the permission by hand.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .show();
    }

    public void disimissSettingDialog() {
        // Does nothing if show() never ran or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
