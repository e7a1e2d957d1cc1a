/*
 * Loads the menu settings from the server on create. The stored menu version is sent as fv, and
 * handleMenuResult compares it again when the reply arrives. Only a changed version is cached in
 * preferences, passed to MenuManager and announced with a refresh broadcast.
 */
package com.ts.zys.service;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.menu.MenuData;
import com.ts.zys.manager.MenuManager;
import com.ixvivel.http.HttpClient2;

public class GetMenuService extends BaseService {

	private ZYSApplication app;
	PreferenceStore prefs;
	String cityName;

	/**
	 * Keeps onCreate from posting twice on the same instance; it is set just before the request.
	 */
	private boolean requesting;// 正在请求这个接口了

	protected ResponseCallback menuCallback = new MenuCallback(this);

	@Override public void onCreate() {
		super.onCreate();
		app = (ZYSApplication) getApplication();
		prefs = PreferenceStore.make(getApplicationContext());
		cityName = prefs.getStringData("myCity", "");
		Logger.i("isRequesting = " + requesting);
		if (!requesting) {
			requesting = true;
			HttpParams params = new HttpParams();
			// Province and city are sent only once the app is initialized; until then the request
			// carries no location.
			if (app.initialized) {
				params.put("prov", prefs.getStringData("province", ""));
				params.put("city", prefs.getStringData("myCity", ""));
			}
			params.put("fv", String.valueOf(prefs.getIntData("NewDiscoverVersion_v1000", 0)));
			HttpClient2.post("https://api.example/common/settings/menu", params, 0, menuCallback, app);
		}
	}

	// 菜单版本变化时保存新数据并通知刷新
	static void handleMenuResult(GetMenuService service, String response) {
		try {
			// Any parse failure, including a null MenuData, is caught and leaves the stored menu
			// unchanged.
			MenuData menuData = JSONObject.parseObject(response, MenuData.class);
			int version = menuData.getVersion();
			// Any difference counts as new, higher or lower: stored 3 and received 2 still replace
			// the cache.
			if (version != service.prefs.getIntData("NewDiscoverVersion_v1000", 0)) {
				service.prefs.setLongData("NewDiscoverUpdatedDate_v10", System.currentTimeMillis());
				service.prefs.setStringData("NewDiscoverUpdatedCity_v10", service.cityName);
				service.prefs.setIntData("NewDiscoverVersion_v1000", version);
				service.prefs.setStringData("NewDiscoverData_v1000", response);
				MenuManager.INSTANCE.updateMenu(menuData);
				service.sendBroadcast(new Intent("intent_request_discover"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
