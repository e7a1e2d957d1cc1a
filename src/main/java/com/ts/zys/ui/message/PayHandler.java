package com.ts.zys.ui.message;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.utils.alipay.AliPayManager;

/**
 * 支付宝支付结果：成功才把问题发给值班医生，否则提示未完成
 */
class PayHandler extends Handler {
    private final AskOfflineActivity activity;

    PayHandler(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != AliPayManager.SDK_PAY_FLAG) {
            return;
        }
        activity.dismissLoading();
        if (AliPayManager.isPaid(msg)) {
            activity.sendAsk();
        } else {
            activity.showToast("支付未完成");
        }
    }
}
