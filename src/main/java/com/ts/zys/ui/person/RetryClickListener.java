package com.ts.zys.ui.person;

import android.view.View;

/** 加载失败对话框的“加载”：私聊列表重新加载，或私聊记录重新拉取 */
class RetryClickListener implements View.OnClickListener {
    private MessageCenterActivity center;
    private MessageDetailActivity detail;

    RetryClickListener(MessageCenterActivity center) {
        this.center = center;
    }

    RetryClickListener(MessageDetailActivity detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Only one field is set, chosen by the constructor; the detail page refetches its messages
        // with a null argument.
        if (center != null) {
            center.loadTalkList();
        } else {
            MessageDetailActivity.requestMessages(detail, null);
        }
    }
}
