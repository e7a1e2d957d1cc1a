package com.ts.zys.ui.message;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.BaseActivity;
import com.ts.zys.utils.alipay.AliPayManager;

/**
 * 支付宝支付结果：成功才往下走（值班医生：发出问题；服务升级：带RESULT_OK关闭），否则提示未完成
 */
class PayHandler extends Handler {
    private final BaseActivity activity;
    private final Runnable paid;

    PayHandler(AskOfflineActivity activity) {
        // On the duty-doctor page, payment is followed by sending the question.
        this(activity, activity::sendAsk);
    }

    PayHandler(AskUpdateActivity activity) {
        // On the upgrade page, payment closes the page with success.
        this(activity, activity::finishWithSuccess);
    }

    private PayHandler(BaseActivity activity, Runnable paid) {
        this.activity = activity;
        this.paid = paid;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message kinds posted to this handler are ignored.
        if (msg.what != AliPayManager.SDK_PAY_FLAG) {
            return;
        }
        // Loading is dismissed whatever the result. Only a paid result runs the follow-up.
        activity.dismissLoading();
        if (AliPayManager.isPaid(msg)) {
            paid.run();
        } else {
            activity.showToast("支付未完成");
        }
    }
}
