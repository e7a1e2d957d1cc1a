package com.ts.zys.ui.jf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 我的健康值：签到动画结束后隐藏飘起的分值 */
class IntegralHandler extends Handler {
    private final MyIntegralActivity activity;

    IntegralHandler(MyIntegralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message hides the score text, because msg.what is never checked.
        activity.signAnimText.setVisibility(View.GONE);
    }
}
