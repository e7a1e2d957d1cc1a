package com.ts.zys.ui.account;

import android.view.View;

/**
 * 激活成功后选择立即登录
 */
class ActivateLoginListener implements View.OnClickListener {
    private final ActivateActivity activity;

    ActivateLoginListener(ActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Logs in through the activity's static helper and passes it the activity.
        ActivateActivity.login(activity);
    }
}
