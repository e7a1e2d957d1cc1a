package com.ts.zys.ui.account;

import android.os.Handler;
import android.os.Looper;

/**
 * 验证码校验的主线程 handler
 */
class ResetVerifyHandler extends Handler {
    /**
     * The activity argument is not kept. Only the main looper is bound.
     */
    ResetVerifyHandler(ResetPwdActivity activity) {
        super(Looper.getMainLooper());
    }
}
