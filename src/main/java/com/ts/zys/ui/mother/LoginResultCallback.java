package com.ts.zys.ui.mother;

import android.content.Intent;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;

/**
 * 首次进入提示页登录返回：已登录则进入宝宝状态设置并关闭提示页
 */
final class LoginResultCallback implements ActivityResultHelper.OnResultListener {

    private final MotherInfoSetStatusFirstTipActivity activity;

    LoginResultCallback(MotherInfoSetStatusFirstTipActivity activity) {
        this.activity = activity;
    }

    /**
     * resultCode is ignored and the app's login state is checked instead. If the user is still not
     * logged in, the tip page stays open.
     */
    @Override
    public void onResult(int resultCode, Intent data) {
        if (activity.application.loggedIn && activity.application.userInfo != null) {
            Intent intent = new Intent(activity, MotherInfoSetStatusActivity.class);
            // Tells the status page that this is the first time it is being set.
            intent.putExtra("first_setting_status", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
