package com.ts.zys.ui.advisory;

import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.ui.Navigator;

/**
 * 打赏医生支付成功：提示并静默刷新详情
 */
class ReplyRewardCallback implements Navigator.UnitePayListener {
    private final FreeAskDetailsActivity activity;

    ReplyRewardCallback(FreeAskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess(String payType) {
        // payType is ignored. Every payment channel gets the same toast and a silent reload.
        ToastUtils.showToastShort(activity, "打赏医生成功");
        FreeAskDetailsActivity.reloadDetail(activity);
    }
}
