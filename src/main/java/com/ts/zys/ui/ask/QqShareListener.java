package com.ts.zys.ui.ask;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 点评后分享到 QQ 的结果：失败时由页面提示
 */
class QqShareListener implements IUiListener {
    private final CommentOnTheDoctorActivity activity;

    QqShareListener(CommentOnTheDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // Only records success. No toast is shown here.
        activity.qqShareDone = true;
    }

    @Override
    public void onError(UiError error) {
        activity.onQqShareFailed();
    }

    /**
     * Cancel sets no flag and shows no message.
     */
    @Override
    public void onCancel() {
    }
}
