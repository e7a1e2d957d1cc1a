package com.ts.zys.ui.ask;

import com.ts.zys.adapter.ask.AnswerAdapter;

/**
 * 点了回答里的疾病或药品：记下名称（弹层标题），请求它的简介
 */
final class AnswerAdapterCallback implements AnswerAdapter.Callback {
    private final QuestionInforActivity activity;

    AnswerAdapterCallback(QuestionInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String name, int type) {
        // Stored before the request so the popup title is ready when the reply arrives.
        activity.doctorName = name;
        activity.requestCallback.request(name, type);
    }
}
