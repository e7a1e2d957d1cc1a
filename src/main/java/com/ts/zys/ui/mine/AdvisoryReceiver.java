package com.ts.zys.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录、免费提问成功或有新回复时重新加载我的免费提问列表
 */
final class AdvisoryReceiver extends BroadcastReceiver {
    private final FreeAdvisoryFragment fragment;

    AdvisoryReceiver(FreeAdvisoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this is registered for reloads page one. The intent's action and extras
        // are not read.
        fragment.loadFirstPage();
    }
}
