package com.ts.zys.ui.index.search;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.util.List;

/**
 * 问医生：群聊里有消息就进群聊，否则去离线咨询
 */
final class QueryCallback extends RequestCallbackWrapper<List<IMMessage>> {
    private final SearchActivity activity;

    QueryCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, List<IMMessage> result, Throwable exception) {
        // The code and exception are ignored, so a null list and an empty list both count as no
        // group messages.
        SearchActivity.toAskDoctor(activity, result != null && result.size() > 0);
    }
}
