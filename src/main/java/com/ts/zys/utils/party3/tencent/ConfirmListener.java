package com.ts.zys.utils.party3.tencent;

import android.view.View;

import com.ts.zys.R;

/**
 * 上次授权帐号的对话框：继续授权则同步该帐号，切换帐号则重新登录 QQ
 */
class ConfirmListener implements View.OnClickListener {

    private final TencentUtilActivity activity;

    ConfirmListener(TencentUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // OK syncs the stored QQ account. Any other button starts a new QQ login.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            activity.syncAccountToServer();
        } else {
            activity.loginToQq();
        }
    }
}
