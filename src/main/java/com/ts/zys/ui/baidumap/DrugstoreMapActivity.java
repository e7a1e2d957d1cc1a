/*
 * Shows one drugstore on the map from intent extras: title, address and telephone strings, plus
 * lat and lng as decimal strings. initData parses them, initViews sets the title bar, and
 * initListeners recenters the map on the store, zooms in, fills the info panel and drops a marker.
 * The call button dials the stored telephone.
 */
package com.ts.zys.ui.baidumap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.R;

/**
 * Function: 地图显示药店位置信息
 * 说   明：可查看一个药店的位置信息
 */
public class DrugstoreMapActivity extends BaseBaiduMapActivity {

	private TextView titleView;
	private TextView contentView;
	private String title, address, telephone;
	private LinearLayout infoLayout;
	private double lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void initData() {
		title = getIntent().getStringExtra("title");
		address = getIntent().getStringExtra("address");
		telephone = getIntent().getStringExtra("telephone");
		// The lat and lng extras must be present and numeric: a missing extra gives null, and
		// parseDouble throws on null just as it does on non-numeric text.
		lat = Double.parseDouble(getIntent().getStringExtra("lat"));
		lng = Double.parseDouble(getIntent().getStringExtra("lng"));
	}

	@Override
	protected final void initViews() {
		titleText.setText(title);
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void initListeners() {
		// The base version binds mapView and baiduMap, which the lines below need; it centers on
		// the user's location first, and the next lines move the center to the store.
		super.initListeners();
		// 设定地图中心点
		MapStatusUpdate status1 = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
		baiduMap.setMapStatus(status1);
		// zoomBy adds to the current zoom level rather than setting it, so the final level depends
		// on where the map started; here it rises by 6.
		MapStatusUpdate status3 = MapStatusUpdateFactory.zoomBy(6);
		baiduMap.animateMapStatus(status3);

		infoLayout = (LinearLayout) findViewById(R.id.act_nearby_layout_info);
		titleView = (TextView) findViewById(R.id.act_nearby_tv_title);
		contentView = (TextView) findViewById(R.id.act_nearby_tv_content);
		infoLayout.setOnClickListener(this);
		findViewById(R.id.act_nearby_iv_call).setOnClickListener(this);
		// 填充信息
		titleView.setText(title);
		contentView.setText(address);
		infoLayout.setVisibility(View.VISIBLE);
		BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_mark);
		// 定义Maker坐标点
		LatLng point = new LatLng(lat, lng);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(icon1);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);
	}

	@Override
	protected void doClickAction(int resId) {
		super.doClickAction(resId);
		switch (resId) {
			case R.id.act_nearby_iv_call:
				// Null and empty numbers both take the not-found toast below.
				if (!TextUtils.isEmpty(telephone)) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telephone));
					// Without the CALL_PHONE runtime grant the call intent is never started; the
					// user only sees a toast.
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						showToast("没有拨打电话的权限");
						return;
					}
					startActivity(intent);
				} else {
					ToastUtils.showToastShort(getApplicationContext(), "未找到号码");
				}
				break;
			case R.id.act_nearby_layout_info:
				break;
		}
	}

}
