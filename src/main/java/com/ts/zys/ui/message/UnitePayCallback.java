package com.ts.zys.ui.message;

import android.app.Activity;

import com.ts.zys.ui.Navigator;

/**
 * 悬赏提问的统一支付结果：已支付即提问成功（结果页取该订单），未支付可再次提交
 */
class UnitePayCallback implements Navigator.UnitePayResultCallback {
    private final FreeAskActivity activity;

    UnitePayCallback(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String payType, String orderId) {
        // Cleared on both paths, so the user can submit again after an unpaid result.
        activity.requestingFlags[0] = false;
        if (code == Activity.RESULT_OK) {
            // Set before onSubmitSuccess, because the result page reads this order.
            activity.tid = orderId;
            activity.onSubmitSuccess();
        } else {
            activity.showToast("支付未完成");
        }
    }
}
