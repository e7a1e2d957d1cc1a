package com.ts.zys.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 退出登录后刷新“我的”页 */
class PersonCenterReceiver extends BroadcastReceiver {
    private final TabPersonCenterActivity activity;

    PersonCenterReceiver(TabPersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent delivered here refreshes; which broadcasts arrive depends on the registered
        // filter.
        activity.refreshUserInfo();
    }
}
