package com.ts.zys.ui.search;

import android.os.Handler;
import android.os.Message;

/**
 * 旧版首页列表变化后刷新未读数
 */
class RefreshHandler extends Handler {
    private final TabSearchActivity activity;

    RefreshHandler(TabSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message triggers a refresh, and what and obj are ignored.
        activity.updateCountView();
    }
}
