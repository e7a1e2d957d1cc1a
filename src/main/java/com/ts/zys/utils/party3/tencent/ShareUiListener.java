package com.ts.zys.utils.party3.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ts.zys.utils.ToastUtils2;

/**
 * 分享到 QQ 的结果：成功关闭页面，失败或取消可再分享
 */
class ShareUiListener implements IUiListener {

    private final TencentShareActivity activity;

    ShareUiListener(TencentShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        activity.dismissLoading();
        ToastUtils2.showToastShort(activity.getApplicationContext(), "分享成功");
        activity.finish();
    }

    @Override
    public void onError(UiError error) {
        activity.onShareError();
    }

    @Override
    public void onCancel() {
        // Cancel only clears the in-flight flag and the loading view, so the user can share again
        // with no message.
        activity.requestingFlags[0] = false;
        activity.dismissLoading();
    }
}
