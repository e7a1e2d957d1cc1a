package com.ts.zys.ui.advisory;

import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.ui.Navigator;

/**
 * 追加悬赏支付成功：提示并静默刷新详情
 */
class TopicRewardCallback implements Navigator.UnitePayListener {
    private final FreeAskDetailsActivity activity;

    TopicRewardCallback(FreeAskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess(String payType) {
        // payType is ignored. Every channel gets the same toast and a quiet reload.
        ToastUtils.showToastShort(activity, "追加悬赏成功");
        FreeAskDetailsActivity.reloadDetail(activity);
    }
}
