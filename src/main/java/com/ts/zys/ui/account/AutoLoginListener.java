package com.ts.zys.ui.account;

import android.widget.CompoundButton;

/**
 * 记住密码（自动登录）开关
 */
class AutoLoginListener implements CompoundButton.OnCheckedChangeListener {
    private final LoginActivity activity;

    AutoLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only sets the flag on the activity. This listener persists nothing.
        activity.autoLogin = isChecked;
    }
}
