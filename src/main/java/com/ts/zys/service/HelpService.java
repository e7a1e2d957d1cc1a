/*
 * A plain local service that gives bound clients a LocalBinder, whose getService returns the
 * running instance so the client can call it directly; binding and destruction are only logged.
 */
package com.ts.zys.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class HelpService extends Service {

    @Override public IBinder onBind(Intent intent) {
        Log.d("HelpService", "HelpService: onBind()");
        return new LocalBinder();
    }

    public final class LocalBinder extends Binder {
        public final HelpService getService(){
            return HelpService.this;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Log.d("HelpService", "HelpService: onDestroy()");
    }
}
