package com.ts.zys.ui;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.utils.alipay.AliPayManager;

/**
 * 网页发起的支付宝支付结果：成功刷新网页，否则提示未完成
 */
final class PayResultHandler extends Handler {
    private final APPWebActivity activity;

    PayResultHandler(APPWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes on this handler are ignored; only the Alipay SDK result toasts or
        // reloads.
        if (msg.what != AliPayManager.SDK_PAY_FLAG) {
            return;
        }
        if (AliPayManager.isPaid(msg)) {
            activity.showToast("支付成功");
            activity.webView.reload();
        } else {
            activity.showToast("支付未完成");
        }
    }
}
