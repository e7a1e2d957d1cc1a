package com.ts.zys.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信支付成功（WXPayEntryActivity 的本地广播 intent_action_weixin_pay）：刷新网页
 */
final class WxPayReceiver extends BroadcastReceiver {
    private final APPWebActivity activity;

    WxPayReceiver(APPWebActivity activity) {
        // Runs on every delivery and never reads the intent, so any broadcast received counts as a
        // successful payment.
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showToast("支付成功");
        // Reloading lets the page show the paid state. A repeated broadcast reloads the page
        // again.
        activity.webView.reload();
    }
}
