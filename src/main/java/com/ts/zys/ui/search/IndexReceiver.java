package com.ts.zys.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.zys.config.AppState;

/**
 * 退出登录后旧版首页清掉未读数
 */
class IndexReceiver extends BroadcastReceiver {
    private final TabSearchActivity activity;

    IndexReceiver(TabSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The shared count is reset first, so updateCountView runs with zero.
        AppState.unreadCount = 0;
        activity.updateCountView();
    }
}
