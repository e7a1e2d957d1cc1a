package com.ts.zys.ui.video.home;

import android.content.DialogInterface;

import com.ts.zys.ui.video.dialog.CommentListDialog;

/**
 * 评论框关闭后把评论总数写回视频，更新操作栏
 */
class CommentDialogDismissListener implements DialogInterface.OnDismissListener {
    private final VideoDetailsActivity activity;
    private final CommentListDialog dialog;

    CommentDialogDismissListener(VideoDetailsActivity activity, CommentListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Written back on every dismissal, even when nothing was posted.
        activity.videoBean.setComment_num(dialog.getTotalCommentCount());
        if (activity.actionAdapter != null) {
            // Partial update of item 0 with payload comment; skipped if the adapter is not set
            // yet.
            activity.actionAdapter.notifyItemChanged(0, "comment");
        }
    }
}
