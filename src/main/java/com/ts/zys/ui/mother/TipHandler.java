package com.ts.zys.ui.mother;

import android.os.Handler;
import android.os.Message;

import com.ts.zys.ui.Navigator;

/**
 * 首次进入提示框显示 2 秒后：关掉提示框，进入宝妈圈首页并关闭提示页
 */
final class TipHandler extends Handler {

    private final MotherInfoSetStatusFirstTipActivity activity;

    TipHandler(MotherInfoSetStatusFirstTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message runs this. The dialog is dismissed only if it is still showing.
        if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
            activity.tipDialog.dismiss();
        }
        // If the page is already finishing, for example because the user left, it does not
        // navigate.
        if (!activity.isFinishing()) {
            Navigator.toMotherHome(activity);
            activity.finish();
        }
    }
}
