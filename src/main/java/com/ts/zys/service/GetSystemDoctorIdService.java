/*
 * On create, requests the watch group for the current uid and routes the reply to
 * doctorIdCallback. requestWatchGroup can also be called on its own.
 */
package com.ts.zys.service;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.ResponseCallback;
import com.ts.zys.ZYSApplication;

public class GetSystemDoctorIdService extends BaseService {

	ZYSApplication app;

	int counter;

	@Override public void onCreate() {
		super.onCreate();
		app = (ZYSApplication) getApplication();
		requestWatchGroup();
	}

	final void requestWatchGroup() {
		HttpParams params = new HttpParams();
		params.put("uid", app.userInfo.uid);
		HttpClient2.get("https://api.example/v8/im/watch_group/", params, 0, doctorIdCallback);
	}

	protected ResponseCallback doctorIdCallback = new DoctorIdCallback(this);
}
