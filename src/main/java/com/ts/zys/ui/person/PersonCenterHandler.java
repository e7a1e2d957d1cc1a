package com.ts.zys.ui.person;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 用户信息或消息数变化时刷新“我的”页 */
class PersonCenterHandler extends Handler {
    private final TabPersonCenterActivity activity;

    PersonCenterHandler(TabPersonCenterActivity activity) {
        // Main looper, so the refresh runs on the UI thread; every message refreshes, whatever its
        // what.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshUserInfo();
    }
}
