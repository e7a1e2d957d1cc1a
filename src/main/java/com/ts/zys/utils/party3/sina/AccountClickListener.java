package com.ts.zys.utils.party3.sina;

import android.view.View;

/**
 * 关闭新浪微博页面
 */
class AccountClickListener implements View.OnClickListener {

    private final SinaWeiboUtilActivity activity;

    AccountClickListener(SinaWeiboUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the activity's static close helper, the same path the auth failures take.
        SinaWeiboUtilActivity.close(activity);
    }
}
