package com.ts.zys.ui;

import android.app.Activity;

/**
 * 网页发起的统一支付结果：成功刷新网页，否则提示未完成
 */
final class UnitePayCallback implements Navigator.UnitePayResultCallback {
    private final APPWebActivity activity;

    UnitePayCallback(APPWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String payType, String orderId) {
        // Only RESULT_OK counts as paid; payType and orderId are unused, and success shows no
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            activity.webView.reload();
        } else {
            activity.showToast("支付未完成");
        }
    }
}
