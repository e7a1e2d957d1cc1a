package com.ts.zys.ui.gift;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 感谢医生礼品界面：消息 0 在界面建好后收起加载框
 */
class ThankDoctorGiftHandler extends Handler {
    /**
     * A weak reference stops a queued message from keeping a closed activity alive. Messages
     * arriving after it is collected are dropped.
     */
    private final WeakReference<ThankDoctorGiftActivity> activityRef;

    ThankDoctorGiftHandler(ThankDoctorGiftActivity activity) {
        activityRef = new WeakReference<ThankDoctorGiftActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ThankDoctorGiftActivity activity = activityRef.get();
        if (activity != null && msg.what == 0) {
            activity.dismissLoading();
        }
    }
}
