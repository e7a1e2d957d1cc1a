package com.ts.zys.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 服务号关注成功（intent_add_direct_service）后重新加载全部服务号
 */
final class AddDirectServiceReceiver extends BroadcastReceiver {

    private final AddDirectServiceActivity activity;

    AddDirectServiceReceiver(AddDirectServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any received intent reloads the whole list. The intent's action and extras are not read.
        activity.loadServiceList();
    }
}
