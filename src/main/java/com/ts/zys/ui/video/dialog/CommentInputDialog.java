package com.ts.zys.ui.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ts.zys.R;
import com.ts.zys.utils.ToastUtils2;

/**
 * 视频评论输入框：从底部弹出，带上次未发出的内容；发送交给 OnCommentActionListener
 */
public class CommentInputDialog extends Dialog implements View.OnClickListener {

    /**
     * onCloseKeyBoard receives the current text, so an unsent draft can be offered next time.
     */
    public interface OnCommentActionListener {
        void onSendListener(String toWho, String content);

        void onCloseKeyBoard(String text, String content);
    }

    private final Activity activity;
    private final EditText input;
    private OnCommentActionListener listener;

    public CommentInputDialog(Activity activity, String content) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_video_comment_input);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        input = (EditText) findViewById(R.id.dialog_video_comment_input_et);
        // content is the draft handed in to restore.
        input.setText(content);
        findViewById(R.id.dialog_video_comment_input_send).setOnClickListener(this);
    }

    public void setOnActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showToast(activity, "请输入评论内容");
            return;
        }
        // dismiss runs before sending, so onCloseKeyBoard still gets the text ahead of
        // onSendListener.
        dismiss();
        if (listener != null) {
            // toWho is always null from this dialog.
            listener.onSendListener(null, content);
        }
    }

    @Override
    public void dismiss() {
        // Every close, including the one after sending, reports the input text.
        if (listener != null) {
            listener.onCloseKeyBoard(null, input.getText().toString());
        }
        super.dismiss();
    }
}
