package com.ts.zys.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ts.zys.R;

/**
 * 退出发帖：保存草稿 / 不保存 / 取消
 */
public class PublishExitDialog extends Dialog implements View.OnClickListener {
    private OnExitListener listener;

    /**
     * Cancel has no callback. Only save and give-up reach the listener.
     */
    public interface OnExitListener {
        void onSave();

        void onGiveUp();
    }

    public PublishExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish_exit);
        findViewById(R.id.dialog_publish_exit_save).setOnClickListener(this);
        findViewById(R.id.dialog_publish_exit_giveup).setOnClickListener(this);
        findViewById(R.id.dialog_publish_exit_cancel).setOnClickListener(this);
    }

    public void setListener(OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every button, cancel included, closes the dialog first. With no listener set, closing is
        // all a click does.
        dismiss();
        if (listener == null) {
            return;
        }
        // Cancel matches neither branch, so it only dismisses.
        if (v.getId() == R.id.dialog_publish_exit_save) {
            listener.onSave();
        } else if (v.getId() == R.id.dialog_publish_exit_giveup) {
            listener.onGiveUp();
        }
    }
}
