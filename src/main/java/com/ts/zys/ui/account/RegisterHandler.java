package com.ts.zys.ui.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ts.zys.R;
import com.ts.zys.utils.ToastUtils2;

/**
 * 收到本机号码：记下；用户点了短信注册（what 为 1）时再次点击短信注册，取不到号码时提示
 */
class RegisterHandler extends Handler {
    private final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Overwrites the stored number on every message, including with null.
        activity.telNumber = (String) msg.obj;
        // Only type 1 follows up. Other types just store the number silently.
        if (msg.what == 1) {
            activity.dismissLoading();
            if (TextUtils.isEmpty(activity.telNumber)) {
                ToastUtils2.showShort(activity.getApplicationContext(), R.string.msg_fetch_failed);
            } else {
                // Re-enters the SMS-register click path now that telNumber is filled.
                activity.onViewClick(R.id.left_menu_item_message_register);
            }
        }
    }
}
