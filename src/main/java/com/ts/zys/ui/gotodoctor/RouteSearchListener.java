package com.ts.zys.ui.gotodoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.ts.zys.R;
import com.ts.zys.adapter.route.RouteAdapter;
import com.ts.zys.bean.map.MapPoiItem;
import com.ts.zys.view.HospitalAddrOverlay;

import java.util.ArrayList;

/**
 * 路线页的检索回调：乘车方案填入列表并把第一条画在地图上；地址编码结果标在地图上
 */
class RouteSearchListener implements MKSearchListener {
	private final BMapSearchRouteActivity activity;

	RouteSearchListener(BMapSearchRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// Loading is dismissed before the result is checked, so it also closes on failure.
		activity.dismissLoading();
		if (error != 0 || result == null) {
			activity.showToast("抱歉，未找到该地址");
			return;
		}
		MapPoiItem item = new MapPoiItem();
		item.name = activity.hospitalName;
		item.latitudeE6 = result.geoPt.getLatitudeE6();
		item.longitudeE6 = result.geoPt.getLongitudeE6();
		ArrayList<MapPoiItem> items = new ArrayList<MapPoiItem>();
		items.add(item);
		// The marker carries the hospital's name, not the geocoded address. The overlay holds
		// exactly this one item.
		activity.hospitalOverlay = new HospitalAddrOverlay(activity.overlayItem, activity.markerDrawable,
				activity.popupView, activity.mapView, items, 1);
		activity.hospitalOverlay.setTvName(activity.popupNameText);
		// Added without clearing, so earlier overlays stay until a route result clears the map.
		activity.mapView.getOverlays().add(activity.hospitalOverlay);
		activity.mapView.getController().animateTo(result.geoPt);
		activity.popupNameText.setText(activity.hospitalName);
		activity.showMarker(result.geoPt);
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		activity.dismissLoading();
		// Zero plans counts as not found, so routePlans.get(0) below always has an entry.
		if (error != 0 || result == null || result.getNumPlan() == 0) {
			activity.showToast("抱歉，未找到乘车路线");
			return;
		}
		// The list is refilled in place, and a new adapter is set on it each time.
		activity.routePlans.clear();
		for (int i = 0; i < result.getNumPlan(); i++) {
			activity.routePlans.add(result.getPlan(i));
		}
		activity.routeAdapter = new RouteAdapter(activity, activity.routePlans);
		activity.routeList.setAdapter(activity.routeAdapter);
		activity.transitOverlay = new TransitOverlay(activity, activity.mapView);
		activity.transitOverlay.setData(activity.routePlans.get(0));
		// Clearing also removes the hospital marker. Only the first plan's route is drawn.
		activity.mapView.getOverlays().clear();
		activity.mapView.getOverlays().add(activity.transitOverlay);
		activity.mapView.refresh();
		// 医生所在医院（type 1）在气泡里显示医生的头像和名字
		activity.overlayTitle.setText(activity.hospitalName);
		activity.popupNameText.setText(TextUtils.isEmpty(activity.doctorName) ? activity.hospitalName
				: activity.doctorName);
		if (!TextUtils.isEmpty(activity.doctorFace)) {
			activity.imageLoader.displayImage(activity.popupIcon, activity.doctorFace);
		}
		// The right title icon is shown only after a route is found.
		ImageView actionIcon = (ImageView) activity.findViewById(R.id.title_iv_right);
		actionIcon.setImageResource(R.drawable.ic_nav_list);
		actionIcon.setVisibility(View.VISIBLE);
	}
}
