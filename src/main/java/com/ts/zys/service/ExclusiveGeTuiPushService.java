/*
 * Subclass of the GeTui PushService whose onBind returns null, so it cannot be bound.
 */
package com.ts.zys.service;

import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushService;

public class ExclusiveGeTuiPushService extends PushService {

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
