package com.ts.zys.ui.jf.exchange;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** 兑换话费后分享到 QQ 的结果 */
class TencentShareListener implements IUiListener {
    private final ExchangeGiftActivity activity;

    TencentShareListener(ExchangeGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        activity.shareSucceeded = true;
    }

    @Override
    public void onError(UiError error) {
        activity.showQqShareFailed();
    }

    @Override
    public void onCancel() {
    }
}
