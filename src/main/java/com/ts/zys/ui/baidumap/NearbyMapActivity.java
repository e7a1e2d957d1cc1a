/*
 * Plots a list of drugstores passed in the intent and shows details for whichever marker the user
 * taps. initData reads the keyword and the serialized store list, and initListeners binds the info
 * panel and turns on the location layer at application.location. onCreate then loads the icons and
 * calls addMarkers. Each marker's title holds its store's list index, which onMarkerClick parses
 * back to fill the panel, keep the phone for the call button and move a highlight view onto the
 * store.
 */
package com.ts.zys.ui.baidumap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.R;
import com.ts.zys.bean.store.Drugstore;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 百度地图显示附近药店
 * 说   明：可显示多个药店位置信息
 */
public class NearbyMapActivity extends BaseBaiduMapActivity implements BaiduMap.OnMarkerClickListener {

	private String keyword;
	private List<Drugstore> shops;// 站点数据
	LinearLayout infoLayout;// 药店信息布局
	private TextView titleView;
	private TextView contentView;
	private String phone;
	/**
	 * Filled in onCreate in the order addMarkers relies on, before addMarkers is called.
	 */
	private List<BitmapDescriptor> iconList = new ArrayList<>();// 图标集合

	/**
	 * A plain view laid over the map rather than a marker overlay, so moving it needs only a
	 * layout update, not a new overlay.
	 */
	private ImageView selectedMarker;// 被选中的marker
	private LatLng selectedLocation;// 被选中的marker地理坐标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark1));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark2));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark3));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark4));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark5));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark6));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark7));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark8));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark9));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark10));
		iconList.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark));

		// This runs after super.onCreate, so mapView and baiduMap are already bound.
		selectedMarker = new ImageView(this);
		selectedMarker.setBackgroundResource(R.drawable.ic_mark_select);
		// 将marker覆盖物添加到地图上
		MapViewLayoutParams params = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(application.location).width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).build();
		// mapMode anchors the view to a geographic position. It starts at the user's location and
		// stays hidden until the first marker tap.
		mapView.addView(selectedMarker, params);
		selectedMarker.setVisibility(View.INVISIBLE);

		// 添加标记
		addMarkers();
	}

	// 标记药店位置
	private void addMarkers() {
		// 清空图层
		baiduMap.clear();
		BitmapDescriptor icon;
		OverlayOptions option;
		Drugstore node;
		// shops must already be set by initData. With an empty list, no markers are added, but the
		// click listener is still registered.
		int size = shops.size();
		for (int i = 0; i < size; i++) {
			option = new MarkerOptions();
			node = shops.get(i);
			// Indexes 0 to 9 take the numbered icons; index 10 of iconList is the plain icon used
			// for the rest.
			if (i < 10) {// 前10个药店显示序号标记
				icon = iconList.get(i);
				// 加载到地图时有序号的marker显示在没序号的上面
				((MarkerOptions) option).zIndex(1);
			} else {// 用统一虚线小图标标记
				// Example: the 11th store has i = 10. It gets iconList.get(11 - 1), the plain
				// icon, and zIndex 0, so numbered markers draw above it.
				icon = iconList.get(iconList.size() - 1);
				((MarkerOptions) option).zIndex(0);
			}
			// 设置覆盖物位置和图标
			((MarkerOptions) option).position(new LatLng(Double.parseDouble(node.getLat()), Double.parseDouble(node.getLng()))).icon(icon);
			// 标题存放药店在列表中的序号
			((MarkerOptions) option).title(String.valueOf(i));
			// 在图层上添加标记覆盖物
			baiduMap.addOverlay(option);
		}
		// 注册marker的点击监听
		baiduMap.setOnMarkerClickListener(this);
	}

	@Override
	protected final void initData() {
		super.initData();
		keyword = getIntent().getStringExtra("keyword");
		// Unchecked cast: the list extra must be a serializable List of Drugstore and must not be
		// null, since addMarkers reads its size.
		shops = (List<Drugstore>) getIntent().getSerializableExtra("list");
	}

	@Override
	protected final void initViews() {
		super.initViews();
		// A missing keyword extra is concatenated as the text "null".
		titleText.setText("附近" + keyword);
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void initListeners() {
		super.initListeners();
		infoLayout = (LinearLayout) findViewById(R.id.act_nearby_layout_info);
		titleView = (TextView) findViewById(R.id.act_nearby_tv_title);
		contentView = (TextView) findViewById(R.id.act_nearby_tv_content);
		infoLayout.setOnClickListener(this);
		findViewById(R.id.act_nearby_iv_call).setOnClickListener(this);

		// 设置地图监听
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(application.location.latitude).longitude(application.location.longitude).build();
		// 设置定位数据
		baiduMap.setMyLocationData(locData);
		// The second argument turns on direction display; null supplies no custom location icon.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(config);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Logger.d(tag, marker.getTitle());

		// 显示门店信息
		int n = Integer.parseInt(marker.getTitle());
		// n is the index addMarkers wrote into the title. For example, a tap on the third store's
		// marker gives the title "2" and shops.get(2).
		Drugstore node = shops.get(n);
		infoLayout.setVisibility(View.VISIBLE);
		titleView.setText(node.getName());
		contentView.setText(node.getAddress());
		// The call button uses this value. Until a marker is tapped, phone is null and the button
		// shows the not-found toast.
		phone = node.getTel();
		selectedLocation = new LatLng(Double.parseDouble(node.getLat()), Double.parseDouble(node.getLng()));

		// 设定地图中心点
		MapStatusUpdate status1 = MapStatusUpdateFactory.newLatLng(selectedLocation);
		baiduMap.setMapStatus(status1);

		MapViewLayoutParams params = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(selectedLocation).width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).build();
		// 更改当前的位置和所占的宽、高
		mapView.updateViewLayout(selectedMarker, params);
		// The first tap makes the highlight visible; later taps only move it.
		selectedMarker.setVisibility(View.VISIBLE);

		return false;
	}

	@Override
	protected void doClickAction(int resId) {
		super.doClickAction(resId);
		switch (resId) {
			case R.id.act_nearby_iv_call:
				if (!TextUtils.isEmpty(phone)) {
					try {
						// Any exception from starting the call activity, such as a missing handler
						// or a refused CALL_PHONE permission, becomes a toast instead of a crash.
						startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
					} catch (Exception e) {
						ToastUtils.showToastShort(getApplicationContext(), "启动'电话'异常\n请检查是否安装了该应用.");
					}
				} else {
					ToastUtils.showToastShort(getApplicationContext(), "未找到号码");
				}
				break;
			case R.id.act_nearby_layout_info:
				break;
		}
	}

}
