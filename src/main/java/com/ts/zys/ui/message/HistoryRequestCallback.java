package com.ts.zys.ui.message;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Collections;
import java.util.List;

/**
 * 聊天室历史消息（新的在前）：倒成时间顺序、去掉通知类后加在列表前面；首次加载滚到最新，
 * 不足一页（50条）时不再下拉加载
 */
class HistoryRequestCallback implements RequestCallback<List<ChatRoomMessage>> {
    private final ChatRoomActivity activity;

    HistoryRequestCallback(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<ChatRoomMessage> history) {
        activity.dismissLoading();
        // Counted before filtering, so a full page of 50 keeps paging enabled even after
        // notifications are removed.
        int count = history.size();
        boolean first = activity.messages.isEmpty();
        // History arrives newest first. Reversing it gives time order, so it can be prepended.
        Collections.reverse(history);
        activity.filterNotificationMessages(history, false);
        activity.messages.addAll(0, history);
        activity.adapter.notifyDataSetChanged();
        activity.listView.onFinishRefresh();
        if (first) {
            // On the first load, jump to the newest message.
            activity.listView.setSelection(activity.messages.size());
        } else {
            // On later loads, select the first previously shown message, which now sits right
            // after the prepended ones.
            activity.listView.setSelection(history.size());
        }
        // Fewer than 50 means the start of the room's history has been reached.
        activity.listView.setPullToRefreshEnable(count >= 50);
    }

    @Override
    public void onFailed(int code) {
        activity.dismissLoading();
        activity.listView.onFinishRefresh();
    }

    @Override
    public void onException(Throwable exception) {
        // Exceptions are handled the same as failures.
        onFailed(-1);
    }
}
