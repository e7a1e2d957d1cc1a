/*
 * Base for the map screens. onCreate inflates the shared nearby layout, runs initListeners to bind
 * the MapView and center it on application.location, and registers an SDKReceiver for two SDK
 * error broadcasts. Subclasses override initData, initViews and initListeners, and reach the map
 * through the protected baiduMap and mapView fields. The lifecycle overrides forward pause, resume
 * and destroy to the MapView, and the receiver is unregistered on destroy.
 */
package com.ts.zys.ui.baidumap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

/**
 * Function: 百度地图activity基类
 */
public abstract class BaseBaiduMapActivity extends BaseActivity {

	public final String tag = "BaseBaiduMapActivity";
	protected BaiduMap baiduMap;
	protected MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initListeners, which looks up the MapView by id; when
		// a subclass overrides initListeners, its version runs here.
		inflateDataLayout(R.layout.activity_nearby);
		initListeners();
		// 注册网络监听
		/**
		 * 注册 SDK 广播监听者
		 */
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		receiver = new SDKReceiver();
		registerReceiver(receiver, iFilter);
	}

	@Override
	protected void initData() {
		// Requesting finish does not stop callers: subclasses that call super.initData go on
		// reading their extras afterwards.
		if (application.location == null) {
			ToastUtils.showToastLong(getApplicationContext(), "位置获取失败");
			Navigator.finish(this);
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		mapView = (MapView) findViewById(R.id.act_nearby_baidumap_map);
		baiduMap = mapView.getMap();
		// 设定地图中心点
		MapStatusUpdate status1 = MapStatusUpdateFactory.newLatLng(application.location);
		baiduMap.setMapStatus(status1);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// The receiver registered in onCreate is released here, before super.onDestroy.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	protected SDKReceiver receiver;
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Logger.d(tag, "key出错");
			} else if (s.equals("network error")) {
				Logger.d(tag, "网络出错");
			}
		}
	}

}
