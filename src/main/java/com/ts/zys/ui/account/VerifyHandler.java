package com.ts.zys.ui.account;

import android.os.Handler;
import android.os.Looper;

/**
 * 验证码校验的主线程 handler
 */
class VerifyHandler extends Handler {
    VerifyHandler(RegisterFirstActivity activity) {
        // The activity argument is not stored. The handler is only bound to the main looper.
        super(Looper.getMainLooper());
    }
}
