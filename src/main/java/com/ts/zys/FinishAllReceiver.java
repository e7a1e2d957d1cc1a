package com.ts.zys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到"jky_finishall"广播时关闭页面
 */
final class FinishAllReceiver extends BroadcastReceiver {
    private final Activity activity;

    FinishAllReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Finishes regardless of the intent's content. The registered filter decides which
        // broadcasts arrive.
        activity.finish();
    }
}
