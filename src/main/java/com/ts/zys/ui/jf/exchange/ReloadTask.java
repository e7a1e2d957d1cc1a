package com.ts.zys.ui.jf.exchange;

/** 兑换成功提示后重新打开首页 */
class ReloadTask implements Runnable {
    private final ExchangeGiftActivity activity;

    ReloadTask(ExchangeGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Replaces the current page with homeUrl, dropping whatever the exchange page showed.
        activity.webView.loadUrl(activity.homeUrl);
    }
}
