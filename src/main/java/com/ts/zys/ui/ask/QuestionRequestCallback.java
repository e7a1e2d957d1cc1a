package com.ts.zys.ui.ask;

import com.ts.zys.adapter.ask.RequestCallback;

/**
 * 问题详情请求疾病或药品简介
 */
final class QuestionRequestCallback implements RequestCallback {
    private final QuestionInforActivity activity;

    QuestionRequestCallback(QuestionInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean request(String name, int type) {
        // type picks both the URL and the request parameters, so the two always match.
        return QuestionInforActivity.requestItemInfo(activity, name, type, QuestionInforActivity.getItemInfoUrl(type));
    }
}
