package com.ts.zys.ui.jf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 摇一摇：what 2 摇动后发抽奖请求，what 0 结果返回后显示礼品盒 */
class JfMainHandler extends Handler {
    private final JfMainActivity activity;

    JfMainHandler(JfMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 2 and what 0 are the only handled codes; any other message is dropped.
        if (msg.what == 2) {
            JfMainActivity.requestPrize(activity);
        } else if (msg.what == 0) {
            activity.dismissLoading();
            activity.openButton.setVisibility(View.VISIBLE);
        }
    }
}
