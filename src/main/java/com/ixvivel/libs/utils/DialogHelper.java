package com.ixvivel.libs.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.R;

/**
 * 提示对话框：确定(dialog_prompt_btn_ok)、取消(dialog_prompt_btn_cancel)的点击交给调用者的监听，
 * 调用者用 cancelDialog() 关闭
 */
public class DialogHelper {
    /**
     * Holds the one dialog this class shows. Each showDialog replaces it.
     */
    private static Dialog dialog;

    public static Dialog showDialog(Context context, String msg, String ok, View.OnClickListener listener) {
        return showDialog(context, null, msg, ok, null, listener, true);
    }

    public static Dialog showDialog(Context context, String msg, String ok, String cancel,
                                    View.OnClickListener listener) {
        return showDialog(context, null, msg, ok, cancel, listener, true);
    }

    public static Dialog showDialog(Context context, String title, String msg, String ok, String cancel,
                                    View.OnClickListener listener, boolean cancelable) {
        // Closes any previous dialog first, so at most one is open.
        cancelDialog();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.libs_dialog_prompt);
        dialog.setCancelable(cancelable);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_title);
        // With no title, the title view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).setText(msg);
        Button btnOk = (Button) dialog.findViewById(R.id.dialog_prompt_btn_ok);
        btnOk.setText(ok);
        // Both buttons share this listener, so callers tell them apart by v.getId(). Clicking does
        // not close the dialog; call cancelDialog.
        btnOk.setOnClickListener(listener);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_prompt_btn_cancel);
        // An empty cancel text gives a one-button dialog.
        if (TextUtils.isEmpty(cancel)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancel);
            btnCancel.setOnClickListener(listener);
        }
        dialog.show();
        return dialog;
    }

    public static void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so a later call never dismisses a stale dialog.
        dialog = null;
    }
}
