package com.ts.zys.ui.index.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 intent_action_newask2close_curchat 时关闭搜索页
 */
final class NewAskCloseReceiver extends BroadcastReceiver {
    /**
     * Holds the activity to finish; any broadcast delivered here closes it and its extras are
     * never read.
     */
    private final SearchActivity activity;

    NewAskCloseReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
