/*
 * After login, fetches the user's status list once per service instance, keyed by the user's
 * unique id, and hands the reply to statusCallback.
 */
package com.ts.zys.service;

import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.ZYSApplication;

public class GetMotherStatusService extends BaseService{

    private PreferenceStore prefs;
    ZYSApplication app;

    private ResponseCallback statusCallback = new StatusCallback(this);
    boolean started;

    @Override public void onCreate() {
        super.onCreate();
        app = (ZYSApplication) getApplication();
        prefs = PreferenceStore.make(getApplicationContext());
    }

    /**
     * The work is done in onStartCommand, which every startService call reaches, and started turns
     * repeat starts into no-ops while the instance lives. If no login is stored, the service stops
     * itself.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (!started) {
            if (prefs.getBooleanData("isLogin8", false)) {
                started = true;
                HttpParams params = new HttpParams();
                params.put("unique_id", app.userInfo.getUnique_id());
                HttpClient2.post("https://api.example/v8/abaoma/getsetlist", params, 0, statusCallback);
            } else stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
