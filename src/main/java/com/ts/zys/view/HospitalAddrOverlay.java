/*
 * Shows a list of points on a Baidu map as markers and opens a name popup when one is tapped. The
 * constructor can put a caller-supplied item first and push a name-only entry onto the front of
 * the shared point list. That keeps each overlay index equal to its list index, which the tap
 * handler relies on. The name view has to be given through its setter before any tap reaches the
 * popup branch.
 */
package com.ts.zys.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ts.zys.bean.map.MapPoiItem;

import java.util.ArrayList;

public class HospitalAddrOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<MapPoiItem> mPointList;
	private View mPopView = null;
	private MapView mMapView;
	private int type; // 定义此图层显示的时候是那种类型的
	private TextView tvName;
	private TextView tvAddr;
	private Drawable marker;

	public HospitalAddrOverlay(OverlayItem item, Drawable defaultMarker,
			View popView, MapView mapView,
			ArrayList<MapPoiItem> pointList, int type) {
		super(defaultMarker, mapView);
		marker = defaultMarker;
		mPopView = popView;
		mMapView = mapView;
		this.mPointList = pointList;
		this.type = type;
		// The list passed in is changed in place: the placeholder goes in at index 0, and overlay
		// item 0 then matches it. Marker building starts at 1 so that entry is not added twice.
		if (item != null) {
			MapPoiItem mapPoiItem = new MapPoiItem();
			mapPoiItem.name = "我的位置";
			mPointList.add(0, mapPoiItem);
			addItem(item);
			initGeoList(1);
		} else {
			initGeoList(0);
		}
	}

	public TextView getTvAddr() {
		return tvAddr;
	}

	public TextView getTvName() {
		return tvName;
	}

	/**
	 * Each entry from startIndex on becomes a marker at its E6 (integer microdegree) latitude and
	 * longitude, all using the same drawable.
	 */
	public void initGeoList(int startIndex) {
		for (int i = startIndex; i < mPointList.size(); i++) {
			MapPoiItem item = mPointList.get(i);
			GeoPoint geoPoint = new GeoPoint(item.latitudeE6, item.longitudeE6);
			OverlayItem geoItem = new OverlayItem(geoPoint, null, null);
			geoItem.setMarker(marker);
			addItem(geoItem);

		}
	}

	@Override
	protected boolean onTap(int index) {
		// Only type 1 moves and shows the popup, but every type reports the tap as handled by
		// returning true.
		if (type == 1) {
			OverlayItem item = getItem(index);// 获取用户点击标注的index
			GeoPoint pt = item.getPoint();
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
					MapView.LayoutParams.BOTTOM_CENTER);
			mMapView.updateViewLayout(mPopView, layoutParam);

			// The tap index is used straight as a list index, so tvName must be set and the list
			// must stay in step with the overlay items.
			tvName.setText(mPointList.get(index).name);

			mPopView.setVisibility(View.VISIBLE);
		}

		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		return super.onTap(pt, mMapView);
	}

	public void setTvAddr(TextView tvAddr) {
		this.tvAddr = tvAddr;
	}

	public void setTvName(TextView tvName) {
		this.tvName = tvName;
	}

}
