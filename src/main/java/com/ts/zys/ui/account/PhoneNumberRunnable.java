package com.ts.zys.ui.account;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读出本机SIM卡的号码，交给 RegisterActivity.handler（what 为请求类型，obj 为号码）
 */
class PhoneNumberRunnable implements Runnable {
    private final RegisterActivity activity;
    private final int type;

    PhoneNumberRunnable(RegisterActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Can return null or empty. A SecurityException, such as a missing phone permission,
            // leaves number null.
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The message is posted even when number is null, so the handler can still dismiss loading
        // and report the failure.
        activity.handler.obtainMessage(type, number).sendToTarget();
    }
}
