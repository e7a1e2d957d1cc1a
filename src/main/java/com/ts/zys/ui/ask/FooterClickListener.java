package com.ts.zys.ui.ask;

import android.view.View;

/**
 * 问题列表底部的点击：网络错误后重试，加载下一页
 */
final class FooterClickListener implements View.OnClickListener {
    private final QuestionAnswerListActivity activity;

    FooterClickListener(QuestionAnswerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Footer type 2 is the error state, and taps in other states do nothing. Switching to 1
        // first stops repeated taps from starting a second load.
        if (activity.listView.getFooterType() == 2) {
            activity.listView.showFooterView(1);
            activity.loadQuestions(activity.keyword, false);
        }
    }
}
