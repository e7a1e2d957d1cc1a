package com.ts.zys.ui.jf.exchange;

/** 兑换话费页：把“分享到 QQ”是否选中告诉网页 */
class TencentShareTask implements Runnable {
    private final ExchangeGiftActivity activity;

    TencentShareTask(ExchangeGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // share_tencent in the page gets 1 when QQ sharing is chosen, else 0.
        activity.webView.loadUrl("javascript: share_tencent(" + (activity.qqShareRequested ? 1 : 0) + ")");
    }
}
