package com.ts.zys.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ts.zys.R;

/**
 * 评价弹框：星级和评价内容，提交后交给 OnCommentListener
 */
public class CommentDialog extends android.app.Dialog {

    public interface OnCommentListener {
        void onComment(int stars, String content);
    }

    public CommentDialog(Context context, final OnCommentListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        final RatingBar ratingBar = findViewById(R.id.dialog_comment_rating);
        final EditText contentEdit = findViewById(R.id.dialog_comment_et);
        findViewById(R.id.dialog_comment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stars are truncated to int, e.g. 3.5 gives 3. The content is trimmed and may be
                // empty. The dialog stays open unless the listener dismisses it.
                listener.onComment((int) ratingBar.getRating(), contentEdit.getText().toString().trim());
            }
        });
    }
}
