/*
 * Shows a Baidu map and a transit route list from the user's position to a hospital or drug store.
 * initData reads the destination and the mode from the Intent and takes a start point from
 * AppState.lastLocation or from saved preferences. onCreate then makes sure a shared BMapManager
 * exists, binds an MKSearch to a RouteSearchListener that is given this activity, and builds the
 * start and end plan nodes. Depending on type, it runs a transit search or geocodes the address.
 * The title's right icon switches between the map and the route list; on the way back to the map
 * it draws the plan in routePlans picked by the last clicked group.
 */
package com.ts.zys.ui.gotodoctor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.ixvivel.libs.tools.NetworkUtil;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ts.zys.BaseActivity;
import com.ts.zys.MapManagerListener;
import com.ts.zys.R;
import com.ts.zys.adapter.route.RouteAdapter;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.view.HospitalAddrOverlay;
import com.ts.zys.view.QQCollapsableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航界面
 */
public class BMapSearchRouteActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener
,ExpandableListView.OnGroupClickListener{
	
	public HospitalAddrOverlay hospitalOverlay;
	protected TextView popupNameText;
	MapView mapView=null;
	/**
	 * Inflated once and anchored bottom-center on the map; showMarker moves it to a point.
	 */
	public View popupView=null;
	TransitOverlay transitOverlay;
	LinearLayout popupLayout;
	ImageView popupIcon;
	public Drawable markerDrawable;
	QQCollapsableListView routeList;
	RelativeLayout routeContainer;
	RouteAdapter routeAdapter;
	String doctorFace,doctorName;
	String latitude,longitude;
	ImageLoader imageLoader;
	/**
	 * The plans drawn when switching back to the map; selectedGroup picks which one.
	 */
	List<MKTransitRoutePlan> routePlans=new ArrayList<MKTransitRoutePlan>();
	String hospitalName;
	private String hospitalAddress;
	private MKPlanNode startNode,endNode;
	private MKSearch search=null;
	private MKSearchListener searchListener=new RouteSearchListener(this);
	private boolean routeMode=true;//true 时显示地图，false 时显示路线列表
	OverlayItem overlayItem;
	GeoPoint myLocation;
	/**
	 * "0" means a hospital, "1" a doctor's hospital and "3" a drug store, all using a transit
	 * search. "2" geocodes the address. Any other value, including null from initData, starts no search.
	 */
	String type="0";
	TextView overlayTitle;
	/**
	 * The group index last clicked in the route list. It stays 0, the first plan, until a group is
	 * clicked.
	 */
	private int selectedGroup=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_route_search);
		routeList=(QQCollapsableListView)findViewById(R.id.route_search_list);
		routeContainer=(RelativeLayout)findViewById(R.id.route_search_list_container);
		routeList.setOnChildClickListener(this);
		routeList.setOnGroupClickListener(this);
		NumberUtils.setupListView(routeList);
		showLoading();
		// One BMapManager is kept on the application and reused. It must exist before search.init
		// uses it below.
		if(application.mapManager==null){
			application.mapManager=new BMapManager(getApplicationContext());
			application.mapManager.init(new MapManagerListener());
		}
		mapView=(MapView)findViewById(R.id.route_map_view);
		mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(14f);
        search=new MKSearch();
        search.init(application.mapManager, searchListener);
        
        // The popup is laid out with a null point here; showMarker later sets the point it hangs
        // from.
        popupView=getLayoutInflater().inflate(R.layout.map_overlay, null);
        mapView.addView(popupView,
        		new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
        				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
        overlayTitle=(TextView)popupView.findViewById(R.id.overlay_title);
        popupLayout=(LinearLayout)popupView.findViewById(R.id.overlay_layout);
        popupIcon=(ImageView)popupView.findViewById(R.id.overlay_icon);
        popupNameText=(TextView)popupView.findViewById(R.id.overlay_name);
        popupLayout.setOnClickListener(this);
        
        startNode=new MKPlanNode();
        // A known coordinate is preferred; otherwise the search starts from the current address
        // text.
        if(myLocation!=null){
        	startNode.pt=myLocation;
        }else{
        	startNode.name=AppState.currentAddress;
        }
        endNode=new MKPlanNode();
        if(latitude!=null&&longitude!=null){
        	// GeoPoint takes microdegrees, so a latitude of "39.9" becomes 39900000.
        	endNode.pt=new GeoPoint((int)(NumberUtils.toDouble(latitude)*1E6),
        			(int)(NumberUtils.toDouble(longitude)*1E6));
        }else{
        	endNode.name=hospitalName;
        }
        // Types 0, 1 and 3 run the same transit search and differ only in the title.
        if("0".equals(type)||"1".equals(type)){
        	titleText.setText("医院地址");
        	search.transitSearch(AppState.city, startNode, endNode);
        }else if("3".equals(type)){
        	titleText.setText("药店地址");
        	search.transitSearch(AppState.city, startNode, endNode);
        }else if("2".equals(type)){
        	geocodeAddress();
        }
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		hospitalName=intent.getStringExtra("hospitalName");
		hospitalAddress=intent.getStringExtra("hospitalAddress");
		type=intent.getStringExtra("type");
		doctorFace=intent.getStringExtra("docface");
		doctorName=intent.getStringExtra("docname");
		latitude=intent.getStringExtra("lat");
		longitude=intent.getStringExtra("lng");
		imageLoader=ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_small");
		markerDrawable=getResources().getDrawable(R.drawable.icon_marker);
		myLocation=AppState.lastLocation;
		if(myLocation==null){
			// Saved values are read as ints, the microdegree form that GeoPoint takes. A saved
			// latitude of 0 counts as no saved location.
			int lat=PreferenceHelper.getInstance(this).getInt("latitude", 0);
			int lng=PreferenceHelper.getInstance(this).getInt("longitude", 0);
			if(lat!=0){
				myLocation=new GeoPoint(lat, lng);
			}
		}
		if(myLocation!=null){
			overlayItem=new OverlayItem(myLocation, null, null);
			overlayItem.setMarker(getResources().getDrawable(R.drawable.point4));
		}
	}

	@Override
	protected void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 对地址进行地址编码操作
	 */
	private void geocodeAddress(){
		// With neither an address nor a name, the hint is shown, loading stops and no search runs.
		if(TextUtils.isEmpty(hospitalAddress)&&TextUtils.isEmpty(hospitalName)){
			showHint("暂无医院地址", false);
			dismissLoading();
		}else{
			if(TextUtils.isEmpty(hospitalAddress)){
				hospitalAddress=hospitalName;
			}
			// Only the part before the first "/" is geocoded.
			String addresses[]=hospitalAddress.split("/");
			if(addresses!=null&&addresses.length!=0){
				// The city is the text before the last "市", else before the last "省", else the
				// whole segment. Because 市 is checked first, "广东省广州市天河区" gives "广东省广州".
				int cityIndex=addresses[0].length();
				if(addresses[0].contains("市")){
					cityIndex=addresses[0].lastIndexOf("市");
				}else if(addresses[0].contains("省")){
					cityIndex=addresses[0].lastIndexOf("省");
				}
				search.geocode(addresses[0], addresses[0].substring(0,cityIndex));
			}else{
				// String.split drops trailing empty strings, so an address made only of slashes,
				// such as "/", yields an empty array and takes this branch.
				int cityIndex=hospitalAddress.length();
				if(hospitalAddress.contains("市")){
					cityIndex=hospitalAddress.lastIndexOf("市");
				}else if(hospitalAddress.contains("省")){
					cityIndex=hospitalAddress.lastIndexOf("省");
				}
				search.geocode(hospitalAddress, hospitalAddress.substring(0, cityIndex));
			}
		}
	}

	@Override
	protected void onViewClick(int id) {
		switch (id) {
			case R.id.back_button:
				finishWithAnim();
				break;
			case R.id.view_neterror_tv_btn:
				// The retry only runs when a network is available; otherwise the error view stays.
				if(NetworkUtil.getInstance(getApplicationContext()).isAvailable()){
					showLoading();
					netErrorLayout.setVisibility(View.GONE);
					// Geocodes again for type 2 and runs a transit search otherwise.
					if("2".equals(type)){
						geocodeAddress();
					}else{
						search.transitSearch(AppState.city, startNode, endNode);
					}
				}else{
					dismissLoading();
					netErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.title_iv_right:
				// routeMode true means the map is showing, so this switches to the list.
				if(routeMode){
					routeMode=false;
					mapView.setVisibility(View.GONE);
					routeList.setVisibility(View.VISIBLE);
					titleText.setText("乘车路线");
					titleRightIcon.setImageResource(R.drawable.ic_map);
				}else{
					// Back on the map, all overlays are replaced by the selected plan's route, but
					// only when plans exist. The map then pans to the user's position if it is
					// known.
					if(routePlans.size()>0){
						transitOverlay=new TransitOverlay(this, mapView);
						transitOverlay.setData(routePlans.get(selectedGroup));
						mapView.getOverlays().clear();
						mapView.getOverlays().add(transitOverlay);
						mapView.refresh();
						if(myLocation!=null){
							mapView.getController().animateTo(myLocation);
						}
					}
					routeList.setVisibility(View.GONE);
					mapView.setVisibility(View.VISIBLE);
					titleText.setText("地图导航");
					routeMode=true;
					titleRightIcon.setImageResource(R.drawable.ic_nav_list);
				}
				break;
			// Tapping the popup closes the screen.
			case R.id.overlay_layout:
				finishWithAnim();
				break;
		}
	}
	
	public final void showMarker(GeoPoint location){
		// Moves the popup to location and forces the map to redraw it.
		MapView.LayoutParams params=(MapView.LayoutParams) popupView.getLayoutParams();
		params.point=location;
		mapView.updateViewLayout(popupView, params);
		popupView.setVisibility(View.VISIBLE);
		mapView.invalidate();
		mapView.refresh();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning true consumes child clicks, so tapping a child does nothing.
		return true;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		this.selectedGroup=groupPosition;
		// Returning false keeps normal expand and collapse, while the group is remembered for
		// drawing on the map.
		return false;
	}

	@Override
	protected void onPause() {
		// The MapView receives the activity's pause, resume and destroy calls.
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
		// search is released here before the activity is torn down.
		if(search!=null){
			search.destory();
		}
		super.onDestroy();
	}
	
}
