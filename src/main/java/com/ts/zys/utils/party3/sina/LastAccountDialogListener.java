package com.ts.zys.utils.party3.sina;

import android.view.View;

import com.ts.zys.R;

/**
 * 上次授权帐号的对话框：继续授权则用它登录，切换帐号则重新授权
 */
class LastAccountDialogListener implements View.OnClickListener {

    private final SinaWeiboUtilActivity activity;

    LastAccountDialogListener(SinaWeiboUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // OK logs in with the last authorized account. Any other button starts a fresh Weibo
        // authorization.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            SinaWeiboUtilActivity.loginByOtherAccount(activity);
        } else {
            activity.authorizeWeibo();
        }
    }
}
