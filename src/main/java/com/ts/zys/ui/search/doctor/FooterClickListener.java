package com.ts.zys.ui.search.doctor;

import android.view.View;

/**
 * 咨询记录与点评列表底部“网络错误，点击重试”：加载下一页
 */
class FooterClickListener implements View.OnClickListener {

    /**
     * Exactly one of the two activity fields is non-null, set by whichever constructor was used.
     */
    private final DoctorAskRecordActivity activity;
    private final DoctorPatientsCommentActivity commentActivity;

    FooterClickListener(DoctorAskRecordActivity activity) {
        this.activity = activity;
        this.commentActivity = null;
    }

    FooterClickListener(DoctorPatientsCommentActivity activity) {
        this.activity = null;
        this.commentActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The comment page is checked first. Otherwise the record page is assumed.
        if (commentActivity != null) {
            commentActivity.listView.showFooterView(1);
            commentActivity.loadComments(false);
            return;
        }
        activity.listView.showFooterView(1);
        activity.loadRecords(false);
    }
}
