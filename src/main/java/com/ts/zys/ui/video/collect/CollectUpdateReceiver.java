package com.ts.zys.ui.video.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 其他页面收藏或取消收藏后刷新列表
 */
class CollectUpdateReceiver extends BroadcastReceiver {

    private final VideoCollectFragment fragment;

    CollectUpdateReceiver(VideoCollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before the view exists there is nothing to refresh, so the broadcast is ignored.
        if (fragment.refreshLayout != null) {
            // Page reset to 1 so autoRefresh reloads from the start.
            fragment.page = 1;
            fragment.refreshLayout.autoRefresh();
        }
    }
}
