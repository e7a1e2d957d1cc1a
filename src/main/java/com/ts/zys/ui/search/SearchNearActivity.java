/*
 * Shows nearby hospitals and drug stores on two swipeable tabs, each viewable as a list or as map
 * markers through a ViewFlipper. The hospital tab starts from an HTTP nearby list, and Baidu POI
 * search pages around the current location, or around a fixed city when there is none, are
 * appended after it. Choosing an area in AreaListActivity switches the hospital tab to a paged
 * HTTP area list and the drug store tab to a city POI search. HTTP results return through
 * onRequestSuccess and onRequestError, keyed by the index given to requestData. POI results arrive
 * as messages in handleMessage. These callbacks and the scroll listener share requestingFlags, the
 * page counters, the end flags and the area flags, and the scroll listener asks for the next page
 * once the footer row comes into view.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixvivel.libs.tools.NetworkUtil;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.MapInitListener;
import com.ts.zys.R;
import com.ts.zys.adapter.search.AreaHospitalAdapter;
import com.ts.zys.adapter.search.NearbyListAdapter;
import com.ts.zys.adapter.search.PageViewAdapter;
import com.ts.zys.bean.map.MapPoiItem;
import com.ts.zys.bean.search.Hospital;
import com.ts.zys.bean.search.HospitalListResult;
import com.ts.zys.config.AppState;
import com.ts.zys.data.parser.JsonParser;
import com.ts.zys.ui.gotodoctor.DrugStoreDetailActivity;
import com.ts.zys.ui.gotodoctor.MapSearchListener;
import com.ts.zys.ui.search.doctor.HospitalInfoActivity;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.view.HospitalAddrOverlay;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.common.AreaListActivity;

/**
 * 附近医院,药店
 * 
 */
public class SearchNearActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Handler.Callback {

    /**
     * Indicator colors read in initData; onCreate and onPageSelected paint the bar under the
     * selected tab with selectedColor and the other bar with normalColor.
     */
    private int selectedColor, normalColor;
    private TextView tabHospital, tabDrugStore;
    private View indicatorLeft, indicatorRight;
    /**
     * Page 0 holds hospitals and page 1 drug stores; most callbacks pick their list by
     * getCurrentItem rather than by the view that fired.
     */
    ViewPager viewPager;
    private List<View> pageViews;
    /**
     * hospitalListView shows either hospitalAdapter (nearby mode) or areaHospitalAdapter (area
     * mode); the adapter is swapped in onRequestSuccess case 0 and restored in onActivityResult.
     */
    WaderListView hospitalListView, drugStoreListView;
    private PageViewAdapter pagerAdapter;

    private NearbyListAdapter hospitalAdapter, drugStoreAdapter;
    /**
     * Taken from AppState.location or from saved preferences; when null, POI searches fall back to
     * a city search and no location marker exists.
     */
    private GeoPoint currentLocation;
    /**
     * hospitalList holds the HTTP nearby hospitals first (nearbyHospitalCount of them), followed
     * by appended POI search pages; drugStoreList holds only POI search results.
     */
    private ArrayList<MapPoiItem> hospitalList, drugStoreList;

    private MapView mapView;

    private TextView popupNameText;
    /**
     * Popup added once to the map in onCreate and handed to each new overlay, which fills
     * popupNameText with the tapped name.
     */
    private View popupView;

    /**
     * Marker at currentLocation, created only when a location is known, and passed into every
     * overlay built by toggleMapView.
     */
    private OverlayItem locationItem;
    private HospitalAddrOverlay hospitalOverlay, drugStoreOverlay;

    /**
     * Two separate searches keep each tab's POI paging apart; both are initialised in onResume
     * with listeners that post to handler and are released in onDestroy.
     */
    MKSearch hospitalSearch, drugStoreSearch;
    private Drawable overlayIcon;

    private Handler handler;

    /**
     * Set once a list's size reaches the total reported with the results; while set, scrolling to
     * the footer requests nothing.
     */
    private boolean hospitalListEnd, drugStoreListEnd;
    /**
     * POI page numbers for goToPoiPage; raised before a page request and lowered again in
     * handleMessage on failure, so the next scroll asks for the same page.
     */
    int hospitalPage, drugStorePage;
    /**
     * Written by onScroll and read by onScrollStateChanged to decide whether the footer row is in
     * view.
     */
    private int lastVisibleIndex;
    /**
     * 1-based page of the area hospital list, reset to 1 for each newly chosen area and lowered by
     * onRequestError when a later page fails.
     */
    private int areaPage = 1;
    /**
     * True after an area is picked in AreaListActivity; switches the hospital tab to areaHospitals
     * and the drug store tab to a city search by areaName.
     */
    boolean areaChosen;
    /**
     * areaFirstLoad makes the next drug store results replace the list instead of appending;
     * areaFirstPage stays true until an area's first page returns hospitals, and while it holds
     * every page change requests that page again.
     */
    private boolean areaFirstLoad = true, areaFirstPage = true;

    private String areaId, areaName;

    private List<Hospital> areaHospitals = new ArrayList<Hospital>();
    private AreaHospitalAdapter areaHospitalAdapter;
    private boolean areaListEnd;

    // 接口返回的附近医院数量
    private int nearbyHospitalCount;

    // 默认显示那个页面
    private int defaultPage;
    /**
     * Child 0 is the tab pager and child 1 the map; toggleMapView moves between them with showNext
     * and showPrevious.
     */
    private ViewFlipper viewFlipper;
    private TextView cityNameView;
    private ImageView mapToggleButton;
    /**
     * Full-screen empty state with a refresh button; shown when a first load fails or the device
     * is offline.
     */
    private View emptyView;

    /**
     * Prepares the marker icon, the Handler that routes POI messages to handleMessage, both POI
     * lists and the tab colors before the views are built.
     */
    @Override
    protected final void initData() {
        overlayIcon = getResources().getDrawable(R.drawable.overlay_marker);
        handler = new Handler(this);

        pageViews = new ArrayList<View>();
        hospitalList = new ArrayList<MapPoiItem>();
        drugStoreList = new ArrayList<MapPoiItem>();

        selectedColor = getResources().getColor(R.color.icon_color);
        normalColor = getResources().getColor(R.color.search_indicator);

        sendBroadcast(new Intent("STOP_LOCATION_RE"));

        // City name and id are restored together from preferences only when no city is held in
        // AppState yet.
        if (AppState.cityName == null) {
            AppState.cityName = PreferenceHelper.getInstance(this).getString("CityName", null);
            AppState.cityId = PreferenceHelper.getInstance(this).getString("CityID", null);
        }
    }

    @Override
    protected final void initViews() {
        titleLayout.removeAllViews();
        layoutInflater.inflate(R.layout.include_header_near, titleLayout, true);
        cityNameView = (TextView) findViewById(R.id.tv_city);
        mapToggleButton = (ImageView) findViewById(R.id.iv_header_map);
        findViewById(R.id.iv_header_back).setOnClickListener(this);
        mapToggleButton.setOnClickListener(this);

        mapToggleButton.setImageResource(R.drawable.map_icon);
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
        // setCompoundDrawables draws nothing without bounds, so the arrow is given a box from 5 to
        // 20 dp across and 2 to 12 dp down, i.e. 15 by 10 dp.
        drawable.setBounds((int) DensityUtil.dip2px(this, 5.0F), (int) DensityUtil.dip2px(this, 2.0F),
                (int) DensityUtil.dip2px(this, 20.0F), (int) DensityUtil.dip2px(this, 12.0F));
        cityNameView.setCompoundDrawables(null, null, drawable, null);

        cityNameView.setOnClickListener(this);
    }

    @Override
    protected final void onViewClick(int viewId) {
        Intent intent;

        switch (viewId) {
            // 点击返回
            case R.id.iv_header_back:
                finishWithAnim();
                break;

            // 点击地图或列表
            case R.id.iv_header_map:
                // Displayed child 1 means the map is showing, so the button returns to the list;
                // otherwise it opens the map.
                if (viewFlipper.getDisplayedChild() == 1) {
                    // 显示列表
                    toggleMapView(0);
                } else {
                    // 显示地图
                    toggleMapView(1);
                }
                break;

            // 选择城市
            case R.id.tv_city:
                // Request code 0 is answered in onActivityResult, where RESULT_OK carries a new
                // area and result code 1 leaves area mode.
                intent = new Intent(this, AreaListActivity.class);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            // The retry button acts only when connected; it restores the map button, hides the
            // empty view and repeats the load that fits the current mode and tab: area hospital
            // page 1, city drug store search, nearby hospital list, or nearby drug store search.
            case R.id.empty_refresh_btn:
                if (NetworkUtil.getInstance(this).isConnected()) {
                    mapToggleButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showLoading();
                    if (areaChosen) {
                        if (viewPager.getCurrentItem() == 0) {
                            requestData(0);
                        } else {
                            drugStoreSearch.poiSearchInCity(areaName, "药店");
                        }
                    } else {
                        if (viewPager.getCurrentItem() == 0)
                            requestData(2);
                        else
                            searchDrugStores();
                    }
                }
                break;

            case R.id.tvHospital:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tvDrugStore:
                viewPager.setCurrentItem(1);
                break;

        }
    }

    /**
     * 切换地图或列表
     * 
     * @param flag
     *            0:列表,1:地图
     */
    private void toggleMapView(int flag) {
        if (flag > 0) {
            mapToggleButton.setImageResource(R.drawable.drugstore_list_icon);

            if (viewPager.getCurrentItem() == 0) {
                if (hospitalList.size() == 0)
                    return;

                if (mapView.getOverlays().contains(drugStoreOverlay)) {
                    mapView.getOverlays().remove(drugStoreOverlay);
                }
                hospitalOverlay = new HospitalAddrOverlay(locationItem, overlayIcon, popupView, mapView, hospitalList, 1);
                mapView.getOverlays().add(hospitalOverlay);
                hospitalOverlay.setTvName(popupNameText);
                // The map is recentred only when hospitalList holds more than the HTTP nearby
                // entries, meaning POI results were appended after them.
                if (hospitalList.size() > nearbyHospitalCount)
                    mapView.getController().setCenter(currentLocation);
            } else {
                if (drugStoreList.size() == 0)
                    return;

                if (mapView.getOverlays().contains(hospitalOverlay)) {
                    mapView.getOverlays().remove(hospitalOverlay);
                }
                drugStoreOverlay = new HospitalAddrOverlay(locationItem, overlayIcon, popupView, mapView, drugStoreList, 1);
                mapView.getOverlays().add(drugStoreOverlay);
                mapView.getController().setCenter(currentLocation);
                drugStoreOverlay.setTvName(popupNameText);
            }
            mapView.refresh();
            viewFlipper.setInAnimation(this, R.anim.fade_in);
            viewFlipper.setOutAnimation(this, R.anim.fade_out);
            // showNext moves from the list (child 0) to the map (child 1); showPrevious below
            // moves back.
            viewFlipper.showNext();
        } else {
            mapToggleButton.setImageResource(R.drawable.map_icon);

            viewFlipper.setInAnimation(this, R.anim.push_right_in);
            viewFlipper.setOutAnimation(this, R.anim.push_right_out);
            viewFlipper.showPrevious();
        }
    }

    /**
     * 请求数据
     */
    final void requestData(int index) {
        requestingFlags[index] = true;
        HttpParams params = new HttpParams();
        switch (index) {
            case 0:
            case 1:
                params.put("area_id", areaId);
                // Area pages use areaPage with 10 hospitals per page; onScrollStateChanged raises
                // areaPage before asking for index 1.
                params.put("page", areaPage + "");
                params.put("count", "10");
                httpClient.post("http://api.example/v3/hospital/hospital_list", params, responseHandler, index);
                break;
            case 2:
                // The nearby request sends the city id only when one is known; with none it posts
                // no parameters.
                if (!TextUtils.isEmpty(AppState.cityId)) {
                    params.put("area", AppState.cityId);
                }
                httpClient.post("http://api.example/v4/hospital/nearby_list", params, responseHandler, index);
                break;
        }

    }

    /**
     * 查找附近药店
     */
    private void searchDrugStores() {

        if (currentLocation != null) {
            cityNameView.setText(AppState.cityName);
            drugStoreSearch.poiSearchNearBy("药店", currentLocation, 50000);
        } else {
            drugStoreSearch.poiSearchInCity("北京", "药店");
        }
    }

    /**
     * 显示空页面
     */
    private void showEmptyView() {
        dismissLoading();
        mapToggleButton.setVisibility(View.INVISIBLE);
        viewFlipper.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onRequestSuccess(int index, String result) {
        // Any successful HTTP response hides the empty view before parsing; a parse error or a
        // non-numeric total is caught below and only shows a toast.
        emptyView.setVisibility(View.GONE);
        try {
            switch (index) {
                case 0:
                    viewFlipper.setVisibility(View.VISIBLE);
                    JsonParser.getInstance();
                    HospitalListResult hospitalResult = JsonParser.parseHospitalList(result);
                    // An empty first page keeps areaFirstPage true, so onPageSelected asks again
                    // on the next page change.
                    if (hospitalResult.getHospitals().size() != 0) {
                        areaFirstPage = false;
                        if (areaHospitals.size() != 0)
                            areaHospitals.clear();
                        areaHospitals.addAll(hospitalResult.getHospitals());
                        areaHospitalAdapter = new AreaHospitalAdapter(this, areaHospitals);
                        hospitalListView.setAdapter(areaHospitalAdapter);
                        // Total arrives as a string; e.g. total "25" gives 10 after page 1 (footer
                        // hidden), 20 after page 2, and 25 after page 3, which sets areaListEnd
                        // and shows end footer 3.
                        if (areaHospitals.size() >= Integer.parseInt(hospitalResult.getTotal())) {
                            areaListEnd = true;
                            hospitalListView.showFooterView(3);
                        } else {
                            hospitalListView.hideFooter();
                        }
                        // Area results are shown only as a list, so an open map is closed and the
                        // hospital tab selected.
                        if (viewFlipper.getDisplayedChild() == 1) {
                            toggleMapView(0);
                            viewPager.setCurrentItem(0);
                        }
                    } else {
                        showToast("没有搜索到该地区的医院");
                    }
                    break;

                case 1:
                    JsonParser.getInstance();
                    HospitalListResult listResult = JsonParser.parseHospitalList(result);
                    // Later area pages append to the list and adapter created by case 0.
                    areaHospitals.addAll(listResult.getHospitals());
                    areaHospitalAdapter.notifyDataSetChanged();
                    if (areaHospitals.size() >= Integer.parseInt(listResult.getTotal())) {
                        areaListEnd = true;
                        hospitalListView.showFooterView(3);
                    } else {
                        hospitalListView.hideFooter();
                    }
                    break;

                case 2:
                    if (hospitalList.size() != 0)
                        hospitalList.clear();
                    JsonParser.getInstance();
                    hospitalList.addAll(JsonParser.parseNearbyHospitals(currentLocation, result));
                    hospitalAdapter.notifyDataSetChanged();
                    // Records how many leading entries came from the HTTP list; onItemClick and
                    // toggleMapView use it to tell them from POI results appended later.
                    nearbyHospitalCount = hospitalList.size();
                    // When offline, the parsed nearby list is kept but the POI search is skipped
                    // and the empty view shown.
                    if (!NetworkUtil.getInstance(this).isConnected()) {
                        showEmptyView();
                        return;
                    }
                    if (currentLocation != null) {
                        cityNameView.setText(AppState.cityName);
                        if (TextUtils.isEmpty(AppState.cityName))
                            cityNameView.setText("附近医院");
                        else
                            cityNameView.setText(AppState.cityName);
                        // The POI search radius here is 80000, wider than the drug store search;
                        // its pages are appended to hospitalList in handleMessage.
                        hospitalSearch.poiSearchNearBy("医院", currentLocation, 80000);
                    } else {
                        hospitalSearch.poiSearchInCity("北京", "医院");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据解析出错了,请重新加载");
        }
    }

    @Override
    protected final void onRequestError(int index, int errCode) {
        // The first area page and the nearby request show the full empty view. Later pages lower
        // areaPage so the footer retry asks for the same page again.
        if (index == 0) {
            emptyView.setVisibility(View.VISIBLE);
            viewFlipper.setVisibility(View.GONE);
        } else if (index == 2) {
            showEmptyView();
        } else {
            areaPage--;
            hospitalListView.showFooterView(2);
        }
    }

    /**
     * Builds the two list pages, the tab header and the map, resolves the current location, and
     * then starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_near);
        emptyView = findViewById(R.id.near_empty_layout);
        findViewById(R.id.empty_refresh_btn).setOnClickListener(this);

        viewFlipper = (ViewFlipper) findViewById(R.id.fl_switcher);

        tabHospital = (TextView) findViewById(R.id.tvHospital);
        tabDrugStore = (TextView) findViewById(R.id.tvDrugStore);
        indicatorLeft = findViewById(R.id.viewIndicLeft);
        indicatorRight = findViewById(R.id.viewIndicRight);
        tabHospital.setOnClickListener(this);
        tabDrugStore.setOnClickListener(this);

        tabHospital.setSelected(true);
        indicatorLeft.setBackgroundColor(selectedColor);

        viewPager = (ViewPager) findViewById(R.id.vp_results);
        View hospitalPage = layoutInflater.inflate(R.layout.common_list, null);
        View drugStorePage = layoutInflater.inflate(R.layout.common_list, null);
        pageViews.add(hospitalPage);
        pageViews.add(drugStorePage);
        pagerAdapter = new PageViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        hospitalListView = (WaderListView) hospitalPage.findViewById(R.id.listView);
        hospitalAdapter = new NearbyListAdapter(this, hospitalList);
        hospitalListView.setAdapter(hospitalAdapter);
        hospitalListView.setOnItemClickListener(this);
        hospitalListView.setOnScrollListener(this);
        NumberUtils.setupListView(hospitalListView);
        // Footer states used in this class: 1 while a page loads, 2 after a failure or while
        // offline, 3 once the list end is reached.
        hospitalListView.initLoadingViews(R.layout.footer_view, R.id.tv_loading, R.id.tv_load_more);

        drugStoreListView = (WaderListView) drugStorePage.findViewById(R.id.listView);
        drugStoreAdapter = new NearbyListAdapter(this, drugStoreList);
        drugStoreListView.setAdapter(drugStoreAdapter);
        drugStoreListView.setOnItemClickListener(this);
        drugStoreListView.setOnScrollListener(this);
        NumberUtils.setupListView(drugStoreListView);
        drugStoreListView.initLoadingViews(R.layout.footer_view, R.id.tv_loading, R.id.tv_load_more);

        hospitalListView.setOnFooterClicklistener(new HospitalFooterClickListener(this));
        drugStoreListView.setOnFooterClicklistener(new DrugStoreFooterClickListener(this));

        // The map manager is created once and kept on application, where onResume hands it to both
        // searches.
        if (application.mapManager == null) {
            application.mapManager = new BMapManager(getApplicationContext());
            application.mapManager.init(new MapInitListener());
        }
        // Saved coordinates are integers in GeoPoint units, which onItemClick divides by 1E6 for
        // degrees; a saved latitude of 0 is treated as no location.
        currentLocation = AppState.location;
        if (currentLocation == null) {
            int latitude = PreferenceHelper.getInstance(this).getInt("latitude", 0);
            int longitude = PreferenceHelper.getInstance(this).getInt("longitude", 0);
            if (latitude != 0) {
                currentLocation = new GeoPoint(latitude, longitude);
                AppState.location = currentLocation;
            }
        }

        if (currentLocation != null) {
            locationItem = new OverlayItem(currentLocation, null, null);
            locationItem.setMarker(getResources().getDrawable(R.drawable.ic_maker_red));
        }

        mapView = (MapView) findViewById(R.id.mapView);

        hospitalSearch = new MKSearch();
        drugStoreSearch = new MKSearch();

        mapView.getController().enableClick(true);
        mapView.getController().setZoom(15.0F);
        mapView.setBuiltInZoomControls(true);

        popupView = layoutInflater.inflate(R.layout.map_pop_layout, null);
        mapView.addView(popupView, new MapView.LayoutParams(-2, -2, null, 81));
        popupNameText = (TextView) popupView.findViewById(R.id.tvHospitalName);

        showLoading();

        // The flipper stays hidden until results arrive in onRequestSuccess case 0 or
        // handleMessage case 1.
        viewFlipper.setVisibility(View.GONE);
        // defaultPage 0 loads the nearby hospital list now; any other value posts a message to a
        // DefaultPageHandler after 500 ms and postpones the hospital load until the hospital tab
        // is selected.
        defaultPage = getIntent().getIntExtra("defaultPage", 0);
        if (defaultPage == 0) {
            requestData(2);
        } else {
            new DefaultPageHandler(this).sendEmptyMessageDelayed(0, 500L);
        }
    }

    @Override
    public void onPageSelected(int index) {
        if (index == 0) {
            tabHospital.setSelected(true);
            tabDrugStore.setSelected(false);
            indicatorLeft.setBackgroundColor(selectedColor);
            indicatorRight.setBackgroundColor(normalColor);
        } else {
            tabHospital.setSelected(false);
            tabDrugStore.setSelected(true);
            indicatorLeft.setBackgroundColor(normalColor);
            indicatorRight.setBackgroundColor(selectedColor);
        }

        // On the first show of the drug store tab after start or an area change, the store search
        // runs once. requestingFlags[1] stops a repeat, and handleMessage clears areaFirstLoad when
        // results arrive.
        if (areaFirstLoad && index == 1) {
            if (!NetworkUtil.getInstance(this).isConnected())
                showEmptyView();
            else {
                if (!requestingFlags[1]) {
                    showLoading();
                    requestingFlags[1] = true;
                    if (areaChosen) {
                        requestingFlags[1] = true;
                        drugStoreListEnd = false;
                        drugStorePage = 0;
                        drugStoreSearch.poiSearchInCity(areaName, "药店");
                        // Returning here skips the deferred hospital load and the area page check
                        // below for this page change.
                        return;
                    } else
                        searchDrugStores();
                }
            }
        }

        // The deferred nearby hospital load runs once, the first time the hospital tab is
        // selected, then defaultPage is cleared.
        if (index == 0 && defaultPage == 1) {
            defaultPage = 0;
            showLoading();
            requestData(2);
        }

        // Runs on any page change, either tab, while an area's first page has not yet returned
        // hospitals.
        if (areaChosen && areaFirstPage) {
            showLoading();
            requestData(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new area is ignored when it equals the shown name or while a first area page is still
        // loading; otherwise paging state is reset and area mode entered.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String area_id = data.getStringExtra("areaId");
            String area = data.getStringExtra("area");
            if (cityNameView.getText().toString().equals(area) || requestingFlags[0])
                return;
            mapToggleButton.setVisibility(View.INVISIBLE);
            cityNameView.setText(area);
            areaPage = 1;
            areaListEnd = false;
            showLoading();
            areaChosen = true;
            areaId = area_id;
            areaName = area;
            areaFirstLoad = true;
            areaFirstPage = true;

            // With the map open the area hospital list is loaded regardless of tab, and
            // onRequestSuccess then returns to the list and hospital tab.
            if (viewFlipper.getDisplayedChild() == 1) {
                requestData(0);
            } else {
                if (viewPager.getCurrentItem() == 0) {
                    requestData(0);
                } else {
                    drugStoreListEnd = false;
                    drugStorePage = 0;
                    requestingFlags[1] = true;
                    drugStoreSearch.poiSearchInCity(area, "药店");
                }
            }
        } else if (requestCode == 0 && resultCode == 1 && areaChosen) {
            areaChosen = false;
            areaFirstPage = false;
            areaFirstLoad = true;
            mapToggleButton.setVisibility(View.VISIBLE);
            if (viewPager.getCurrentItem() == 1) {
                showLoading();
                requestingFlags[1] = true;
                searchDrugStores();
            }
            cityNameView.setText(AppState.cityName);
            if (TextUtils.isEmpty(AppState.cityName)) {
                if (viewPager.getCurrentItem() == 0) {
                    cityNameView.setText("附近医院");
                } else {
                    cityNameView.setText("附近药店");
                }
            }
            hospitalListView.setAdapter(hospitalAdapter);

            if (viewFlipper.getDisplayedChild() == 1) {
                toggleMapView(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount) {
        // With rows laid out as onItemClick expects (item i at position i + 1, footer after the
        // last item), this reaches the item count exactly when the footer row is visible; e.g. 10
        // items, first 4 and 8 visible gives 10.
        lastVisibleIndex = firstVisibleItem + visibleCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both lists share this listener, and the branch follows the current pager page rather
        // than the view argument.
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (areaChosen) {
                    if (!requestingFlags[1]) {
                        // Area mode checks requestingFlags[1] even on the hospital tab, because area
                        // page loads go through requestData(1).
                        if (lastVisibleIndex >= areaHospitals.size()) {
                            if (!areaListEnd) {
                                // The page is raised before the request; onRequestError lowers it
                                // again so the footer retry asks for the same page.
                                areaPage++;
                                requestData(1);
                                hospitalListView.showFooterView(1);
                            }
                        }
                    }
                } else {
                    if (!requestingFlags[0]) {
                        if (lastVisibleIndex >= hospitalList.size()) {
                            if (!hospitalListEnd) {
                                // Offline scrolling shows retry footer 2 without changing
                                // hospitalPage.
                                if (NetworkUtil.getInstance(this).isConnected()) {
                                    requestingFlags[0] = true;
                                    hospitalPage++;
                                    hospitalSearch.goToPoiPage(hospitalPage);
                                    hospitalListView.showFooterView(1);
                                } else {
                                    hospitalListView.showFooterView(2);
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                if (!requestingFlags[1]) {
                    if (lastVisibleIndex >= drugStoreList.size()) {
                        if (!drugStoreListEnd) {
                            if (NetworkUtil.getInstance(this).isConnected()) {
                                requestingFlags[1] = true;
                                drugStorePage++;
                                drugStoreSearch.goToPoiPage(drugStorePage);
                                drugStoreListView.showFooterView(1);
                            } else {
                                drugStoreListView.showFooterView(2);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        switch (viewPager.getCurrentItem()) {
            case 0:
                intent = new Intent(this, HospitalInfoActivity.class);
                if (areaChosen) {
                    if (areaHospitals == null || areaHospitals.size() == 0)
                        return;
                    // Position 0 and position size + 1 are outside the item rows, so items are
                    // read at position - 1.
                    if (position <= 0 || position == areaHospitals.size() + 1)
                        return;
                    intent.putExtra("hospitalName", areaHospitals.get(position - 1).getName());
                    intent.putExtra("hospitalId", areaHospitals.get(position - 1).getId());
                    intent.putExtra("hospitalAddress", areaHospitals.get(position - 1).getAddress());
                    intent.putExtra("from", "3");
                    startActivity(intent);
                } else {
                    if (position <= 0 || position > hospitalList.size())
                        return;
                    MapPoiItem poiItem = hospitalList.get(position - 1);
                    intent.putExtra("hospitalName", poiItem.name);
                    intent.putExtra("hospitalAddress", poiItem.address);
                    intent.putExtra("hospitalPhone", poiItem.phone);
                    // Coordinates are stored as integers and divided by 1E6 to give degree
                    // strings, e.g. 39915000 becomes "39.915".
                    intent.putExtra("lat", poiItem.lat / 1E6 + "");
                    intent.putExtra("lng", poiItem.lng / 1E6 + "");
                    // Entries within the first nearbyHospitalCount came from the HTTP list and
                    // carry an id ("from" 4); later POI entries are sent without one ("from" 2);
                    // area hospitals use "from" 3.
                    if (position <= nearbyHospitalCount) {
                        intent.putExtra("hospitalId", poiItem.id);
                        intent.putExtra("from", "4");
                    } else
                        intent.putExtra("from", "2");

                    startActivity(intent);
                }

                break;
            case 1:
                if (position <= 0 || position > drugStoreList.size())
                    return;
                // Drug stores open DrugStoreDetailActivity with the same extra keys as hospitals,
                // apart from any id or "from".
                intent = new Intent(this, DrugStoreDetailActivity.class);
                MapPoiItem poiItem = drugStoreList.get(position - 1);
                intent.putExtra("hospitalName", poiItem.name);
                intent.putExtra("lat", poiItem.lat / 1E6 + "");
                intent.putExtra("lng", poiItem.lng / 1E6 + "");
                intent.putExtra("hospitalAddress", poiItem.address);
                intent.putExtra("hospitalPhone", poiItem.phone);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        // Both searches are initialised again on every resume with a new listener posting to the
        // same handler.
        mapView.onResume();
        hospitalSearch.init(application.mapManager, new MapSearchListener(this, handler));
        drugStoreSearch.init(application.mapManager, new MapSearchListener(this, handler));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        hospitalSearch.destory();
        drugStoreSearch.destory();
        super.onDestroy();
    }

    /**
     * Any message clears both request flags, so one reply reopens paging on both tabs; what 1
     * carries the result list in obj and the total in arg1, what -1 marks a failure.
     */
    @Override
    public boolean handleMessage(Message msg) {
        requestingFlags[0] = false;
        requestingFlags[1] = false;
        switch (msg.what) {
            // 搜索完成
            case 1:
                dismissLoading();
                viewFlipper.setVisibility(View.VISIBLE);
                // Results go to the tab that is current when the message is handled, not to the
                // search that produced them.
                if (viewPager.getCurrentItem() == 0) {
                    ArrayList<MapPoiItem> addrList = (ArrayList<MapPoiItem>) msg.obj;
                    hospitalList.addAll(addrList);
                    hospitalAdapter.notifyDataSetChanged();
                    if (hospitalList.size() >= msg.arg1) {
                        hospitalListEnd = true;
                        hospitalListView.showFooterView(3);
                    } else {
                        hospitalListView.hideFooter();
                    }
                } else {
                    ArrayList<MapPoiItem> addrList = (ArrayList<MapPoiItem>) msg.obj;
                    // The first drug store results after start or an area change replace the list
                    // and scroll to the top; later pages append.
                    if (areaFirstLoad) {
                        areaFirstLoad = false;
                        drugStoreList.clear();
                        drugStoreList.addAll(addrList);
                        drugStoreAdapter.notifyDataSetChanged();
                        if (drugStoreList.size() != 0)
                            drugStoreListView.setSelection(0);
                    } else {
                        drugStoreList.addAll(addrList);
                        drugStoreAdapter.notifyDataSetChanged();
                    }
                    if (drugStoreList.size() >= msg.arg1) {
                        drugStoreListEnd = true;
                        drugStoreListView.showFooterView(3);
                    }
                }
                break;
            // 搜索失败
            case -1:
                dismissLoading();
                // A failure with an empty list shows the empty view; otherwise the page counter is
                // lowered so the next scroll retries that page, and footer 2 is shown.
                if (viewPager.getCurrentItem() == 0) {
                    if (hospitalList.size() == 0)
                        showEmptyView();
                    else {
                        hospitalPage--;
                        hospitalListView.showFooterView(2);
                    }
                } else {
                    if (drugStoreList.size() == 0)
                        showEmptyView();
                    else {
                        drugStorePage--;
                        drugStoreListView.showFooterView(2);
                    }
                }
                break;
        }
        return false;
    }
}
