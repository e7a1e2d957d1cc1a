/*
 * Requests the floating ad settings once on create, with empty parameters, and hands the reply to
 * adCallback, passing app as an extra argument to the post.
 */
package com.ts.zys.service;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.callback.ResponseCallback;
import com.ts.zys.ZYSApplication;
import com.ixvivel.http.HttpClient2;

public class CheckGlobalAdsService extends BaseService {

    private ZYSApplication app;
    private ResponseCallback adCallback = new AdCallback(this);

    @Override public void onCreate() {
        super.onCreate();
        app = (ZYSApplication) getApplication();
        HttpClient2.post("https://api.example/common/floatad", new HttpParams(), 0, adCallback, app);
    }
}
