package com.ts.zys.ui.jf.exchange;

/** 兑换话费页：把“分享到新浪微博”是否选中告诉网页 */
class SinaShareTask implements Runnable {
    private final ExchangeGiftActivity activity;

    SinaShareTask(ExchangeGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The page's share_sina receives 1 when selected and 0 otherwise.
        activity.webView.loadUrl("javascript: share_sina(" + (activity.sinaShareRequested ? 1 : 0) + ")");
    }
}
