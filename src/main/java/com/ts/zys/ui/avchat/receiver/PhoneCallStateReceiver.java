package com.ts.zys.ui.avchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 本机电话状态：响铃或摘机时交给 AutoHangUpManager
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only ringing and off-hook are forwarded. Idle or a missing state is ignored, so the end
        // of a phone call does nothing here.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // The string state is mapped to the matching TelephonyManager CALL_STATE int.
            AutoHangUpManager.getInstance().notifyLocalPhone(TelephonyManager.CALL_STATE_RINGING);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            AutoHangUpManager.getInstance().notifyLocalPhone(TelephonyManager.CALL_STATE_OFFHOOK);
        }
    }
}
