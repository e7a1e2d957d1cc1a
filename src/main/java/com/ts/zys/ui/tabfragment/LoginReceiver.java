package com.ts.zys.ui.tabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录、退出登录、新消息数变化时刷新"我的"页的登录状态
 */
final class LoginReceiver extends BroadcastReceiver {

    private final IFragment fragment;

    LoginReceiver(IFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The broadcast can arrive while the fragment is detached. The state is refreshed only while
     * it is added.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isAdded()) {
            fragment.refreshLoginState();
        }
    }
}
