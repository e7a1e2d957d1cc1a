package com.ts.zys.ui.advisory;

import android.view.View;

import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean.ReplyInfoBean;

/**
 * 回答的"追问"：记下这条回答，先查分享情况（checkshare）再决定进追问页或弹分享框
 */
class MoreAskClickListener implements View.OnClickListener {
    private final FreeAskDetailsActivity activity;

    MoreAskClickListener(FreeAskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be the ReplyInfoBean. It is kept so the step after checkShare knows
        // which reply was chosen.
        activity.replyBean = (ReplyInfoBean) v.getTag();
        FreeAskDetailsActivity.checkShare(activity, activity.replyBean.getPid());
    }
}
