/*
 * Plans a route from application.location to a drugstore given by the lat, lng and keyword extras.
 * onCreate starts a transit search in the cached city. If that search returns nothing usable,
 * onGetTransitRouteResult retries as a driving search with the same start and end nodes, and a
 * failed driving search only marks and centers the destination. A successful result draws its
 * first route line through a custom overlay. That overlay's onRouteNodeClick uses the shared
 * routeLine to center on a step's entrance and show its instructions in one reusable info window.
 */
package com.ts.zys.ui.baidumap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.R;

import java.net.URLDecoder;

/**
 * Function: 路线规划
 */
public class RouteActivity extends BaseBaiduMapActivity implements OnGetRoutePlanResultListener {

	private LatLng destination;// 目的地药店坐标
	private String keyword;// 药店名
	private RoutePlanSearch routeSearch;
	private PlanNode startNode, endNode;
	private String city;
	int selectedStep = -1;// 当前所选的step
	/**
	 * Holds the first line of the latest successful result. Both overlays index into it, so it
	 * must belong to the overlay currently on the map.
	 */
	private RouteLine routeLine = null;
	private View infoWindow;// 标注显示
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is this activity, so search results come back through the onGet...Result
		// callbacks below.
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
		// 设置搜索参数起点
		startNode = PlanNode.withLocation(application.location);
		endNode = PlanNode.withLocation(destination);
		// 实际使用中，不能每次都判断自己在哪个城市，查询路线的时候传进来城市即可
		TransitRoutePlanOption op = new TransitRoutePlanOption();// 公交
		op.from(startNode).city(city).to(endNode);
		routeSearch.transitSearch(op);

		// One info window view is created here and reused; each node tap moves it with
		// updateViewLayout instead of adding another view.
		infoWindow = View.inflate(getApplicationContext(), R.layout.view_infowindows, null);
		MapViewLayoutParams params = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(destination).width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).build();
		mapView.addView(infoWindow, params);
		// Hidden until the first route node is tapped.
		infoWindow.setVisibility(View.INVISIBLE);
		infoText = (TextView) infoWindow.findViewById(R.id.view_infowindows_tv_info);
	}

	@Override
	protected final void initData() {
		super.initData();
		double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
		double lng = Double.parseDouble(getIntent().getStringExtra("lng"));
		keyword = getIntent().getStringExtra("keyword");
		// The one-argument decode uses the platform default charset; it turns "+" into a space and
		// decodes percent escapes.
		keyword = URLDecoder.decode(keyword);
		// The city comes from the myCity cache entry and is empty when unset.
		city = cacheHelper.getStringData("myCity", "");
		destination = new LatLng(lat, lng);
	}

	@Override
	protected final void initViews() {
		titleText.setText(keyword);
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code ends here: the user gets a toast and a plain marker at
		// the destination, with the map centered on it, instead of a route.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtils.showToastLong(getApplicationContext(), "抱歉，未找到结果");
			BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.ic_mark);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(destination).icon(icon1);
			// 在地图上添加Marker，并显示
			baiduMap.addOverlay(option);
			MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(destination);// 设置地图新中心点
			baiduMap.setMapStatus(status);
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			selectedStep = -1;
			// Only the first returned line is drawn. routeLine is set before the overlay so that
			// node taps can look up its steps.
			routeLine = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingOverlay(baiduMap);
			// The overlay becomes the marker click listener, which is how taps on route nodes
			// reach onRouteNodeClick.
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * 定制RouteOverly
	 */
	private final class DrivingOverlay extends DrivingRouteOverlay {

		public DrivingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public final boolean onRouteNodeClick(int i) {
			// The cast holds because this overlay is created in the driving callback right after
			// routeLine is set to a driving line; i is the step index the overlay passes in.
			DrivingRouteLine.DrivingStep step = (DrivingRouteLine.DrivingStep) routeLine.getAllStep().get(i);
			LatLng location = step.getEntrance().getLocation();
			String text = step.getInstructions();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
			MapViewLayoutParams params = new MapViewLayoutParams.Builder()
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(location).width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).yOffset(-5).build();
			mapView.updateViewLayout(infoWindow, params);
			infoWindow.setVisibility(View.VISIBLE);
			infoText.setText(text);
			return true;
		}
	}

	/**
	 * Any null or error transit result, including no transit route in the city, triggers a driving
	 * search with the same nodes and no city; its outcome arrives in onGetDrivingRouteResult.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// 公交路线搜索不到时改为搜索驾车路线
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 驾车
			routeSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			routeLine = result.getRouteLines().get(0);// 如果路线有一条那么获取路线
			TransitRouteOverlay overlay = new TransitOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * No walking search is ever started in this class, so this callback has no work.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	/**
	 * 公交路线
	 */
	private final class TransitOverlay extends TransitRouteOverlay {

		public TransitOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public final boolean onRouteNodeClick(int i) {
			// Same lookup as the driving overlay, but cast to a transit step, because routeLine
			// was set from the transit result just before this overlay was created.
			TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) routeLine.getAllStep().get(i);
			LatLng location = step.getEntrance().getLocation();
			String text = step.getInstructions();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
			MapViewLayoutParams params = new MapViewLayoutParams.Builder()
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(location).width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).yOffset(-5).build();
			// 更改当前的位置和所占的宽、高
			mapView.updateViewLayout(infoWindow, params);
			infoWindow.setVisibility(View.VISIBLE);
			infoText.setText(text);
			return true;
		}
	}

}
