/*
 * Fetches an IM token for the current user in the background. Each start posts one request, and
 * requesting guards against overlap. On a 200 response the token is stored on the user info and
 * the application's IM login is triggered. onAfter then clears the guard and stops the service.
 */
package com.ts.zys.service;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.model.BaseResponse;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.ZYSApplication;

/**
 * 异步获取云信im的token
 * **/
public class RefreshYunxinTokenService extends BaseService implements com.ixvivel.http.callback.ResponseCallback{
	private ZYSApplication application;
	
	PreferenceStore preferenceStore;
	/**
	 * True while a token request is in flight; onAfter clears it.
	 */
	boolean requesting;
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = (ZYSApplication)getApplication();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("RefreshYunxinTokenService");
		preferenceStore = PreferenceStore.make(application);
		// A start that arrives while a request is pending sends no second post and only runs the
		// superclass handling.
		if(! requesting){
			requesting = true;
			com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
			// The nickname is sent only when user info exists; otherwise the post goes out with no
			// parameters.
			if(application.userInfo != null){
				params.put("name", application.userInfo.getNickname());
			}
			com.ixvivel.http.HttpClient2.post("https://api.example/v8/im/user_token/", params,0, this);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCacheSuccess(String result, okhttp3.Call call, int id) {
	}

	@Override
	public void onSuccess(String result, int id) {
		try {
			BaseResponse resp = JSONObject.parseObject(result, BaseResponse.class);
			if(resp!=null) {
				// Only code 200 stores the token and starts the IM login; any other code just logs
				// the message.
				if (resp.getCode() == 200) {
					Logger.d("yunxin token getsuccess");
					application.userInfo.imToken = resp.getData();
					application.yunxinImLogin();
				} else {
					Logger.d("yunxin token getfail:" + resp.getMsg());
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCacheError(okhttp3.Call call, Exception e, int id) {
	}

	@Override
	public void handleNetErr(okhttp3.Call call, okhttp3.Response response, Exception e, int i) {

	}

	@Override
	public void onBefore(com.lzy.okgo.request.BaseRequest request, int id) {

	}

	@Override
	public void onAfter(String result, Exception e, int id) {
		// Runs after the request finishes, whether it succeeded or failed, so the service always
		// stops and the next start can post again.
		requesting = false;
		stopSelf();
	}

	@Override
	public boolean disableListener() {
		return false;
	}

	@Override
	public void onDestroy() {
		Logger.d("RefreshYunxinTokenService onDestroy");
		super.onDestroy();
	}

	@Override
	public void upProgress(long current, long total, float progress, long speed, int id) {

	}
}
