package com.ts.zys.ui.message;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

/**
 * 下拉加载更早的50条，以最早一条的时间为界；列表为空时不再下拉
 */
class RefreshHistoryRunnable implements Runnable {
    private final ChatRoomActivity activity;

    RefreshHistoryRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty list has no oldest time to page from, so refreshing stops and is disabled.
        if (activity.messages.isEmpty()) {
            activity.listView.onFinishRefresh();
            activity.listView.setPullToRefreshEnable(false);
            return;
        }
        // Pages back from the oldest shown message's time, 50 at a time, matching the 50 checked
        // in HistoryRequestCallback.
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(activity.getIntent().getStringExtra("account"),
                activity.messages.get(0).getTime(), 50).setCallback(new HistoryRequestCallback(activity));
    }
}
