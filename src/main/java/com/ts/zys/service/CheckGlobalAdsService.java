package com.ts.zys.service;

import com.h.a.i.b_2;
import com.ixvivel.http.callback.ResponseCallback;
import com.ts.zys.ZYSApplication;
import com.ts.zys.utils.http.ConsultHttpClient;

/**
 * Requests the floating ad once on creation; AdCallback handles the reply.
 */
public class CheckGlobalAdsService extends BaseService {

    private ZYSApplication app;
    private ResponseCallback adCallback = new AdCallback(this);

    @Override public void onCreate() {
        super.onCreate();
        app = (ZYSApplication) getApplication();
        ConsultHttpClient.post("https://api.example/common/floatad", new b_2(), 0, adCallback, app);
    }
}
