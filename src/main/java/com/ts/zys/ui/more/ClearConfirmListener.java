package com.ts.zys.ui.more;

import android.view.View;

import com.ts.zys.utils.PreferenceHelper;

/**
 * 确认清除：清空反馈内容和临时保存的内容
 */
class ClearConfirmListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    ClearConfirmListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empties the field and also the saved copy under "feedbackcontent", so the old text is
        // not restored later.
        activity.contentEdit.setText("");
        PreferenceHelper.getInstance(activity.getApplicationContext()).putString("feedbackcontent", "");
    }
}
