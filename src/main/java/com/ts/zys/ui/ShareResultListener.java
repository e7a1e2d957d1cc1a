package com.ts.zys.ui;

import com.ixvivel.libs.share.callback.ShareCallback2;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 网页分享的结果提示
 */
final class ShareResultListener implements ShareCallback2 {
    private final APPWebActivity activity;

    ShareResultListener(APPWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSuccess() {
        activity.showToast("分享成功");
    }

    @Override
    public void onShareFail(SHARE_MEDIA media, Throwable throwable) {
        activity.showToast("分享失败");
    }

    @Override
    public void onShareCancel() {
        // Cancelling is reported apart from failure.
        activity.showToast("分享取消");
    }
}
