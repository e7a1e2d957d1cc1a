package com.ts.zys.utils.party3.tencent;

import android.view.View;

/**
 * 关闭 QQ 页面
 */
class TencentClickListener implements View.OnClickListener {

    private final TencentUtilActivity activity;

    TencentClickListener(TencentUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same finish path as a failed or cancelled QQ login.
        activity.finishFromListener();
    }
}
