/*
 * Looks up the hospital named by the "hosname" extra and shows it on a map with a popup bubble.
 * onCreate makes sure the application-wide map manager exists, starts MKSearch with
 * HospitalSearchListener and sends the geocode request. moveOverlayTo later anchors popupView at a
 * given GeoPoint and redraws. locateFailed is checked in onResume to show a toast once, and map
 * lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package com.ts.zys.ui.search.doctor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ts.zys.BaseActivity;
import com.ts.zys.MapManagerListener;
import com.ts.zys.R;
import com.ts.zys.bean.map.MapPoiItem;
import com.ts.zys.view.HospitalAddrOverlay;

import java.util.ArrayList;

/**
 * The activity to view the detailed address of hospitals
 */
public class DoctorHospitalAddrActivity extends BaseActivity {

    Drawable icon;
    MapView mapView;
    View popupView = null;
    HospitalAddrOverlay overlay = null;
    /**
     * initData seeds this list with one empty MapPoiItem before anything else runs.
     */
    ArrayList<MapPoiItem> items = new ArrayList<MapPoiItem>();

    private MKSearch search;
    TextView addressText;
    String hospitalName;
    boolean locateFailed;
    /**
     * Built at field initialisation with this activity, so it already exists when onCreate passes
     * it to search.init.
     */
    private MKSearchListener searchListener = new HospitalSearchListener(this);

    @Override
    protected final void initTitle() {
        // The title bar is shown only when the caller sets "show_title" to true; by default it is
        // hidden.
        if (!getIntent().getBooleanExtra("show_title", false)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText("医院地址");
            titleRightIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final void initData() {
        MapPoiItem item = new MapPoiItem();
        items.add(item);
        icon = getResources().getDrawable(R.drawable.map_marker);
    }

    @Override
    protected final void onViewClick(int viewId) {
        if (viewId == R.id.title_iv_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_hospital_addr);

        // The manager lives on the application object and is created only the first time any
        // screen needs it, then reused.
        if (application.mapManager == null) {
            application.mapManager = new BMapManager(getApplicationContext());
            application.mapManager.init(new MapManagerListener());
        }
        mapView = (MapView) findViewById(R.id.hoapital_map_view);
        search = new MKSearch();
        search.init(application.mapManager, searchListener);
        mapView.getController().enableClick(true);
        mapView.getController().setZoom(16.0F);
        mapView.setBuiltInZoomControls(true);
        mapView.refresh();

        // 获得医院名字
        hospitalName = getIntent().getStringExtra("hosname");
        // Without a "hosname" extra, no geocode is sent and popupView stays null.
        if (hospitalName != null) {
            // 处理特殊的医院名称
            if ("120健康网医师协会".equals(hospitalName)) {
                hospitalName = "示例省示例市示例区示例大道1号";
            }

            int index;
            // The second geocode argument is the text before the last 市, or else before the last
            // 省, or the whole name. Example: "甲省乙市丙医院" gives index 3 and so "甲省乙".
            if (hospitalName.contains("市"))
                index = hospitalName.lastIndexOf("市");
            else if (hospitalName.contains("省"))
                index = hospitalName.lastIndexOf("省");
            else
                index = hospitalName.length();
            // 搜索医院地址
            search.geocode(hospitalName, hospitalName.substring(0, index));

            // 创建 弹出泡泡图层
            popupView = this.getLayoutInflater().inflate(R.layout.activity_doctor_hospital_popup,
                    null);
            mapView.addView(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, null, 81));
            // addressText belongs to the popup, so it exists only when a hospital name was
            // supplied.
            addressText = (TextView) popupView.findViewById(R.id.hsptl_addr);
            LinearLayout parLayout = (LinearLayout) popupView.findViewById(R.id.map_location);
            parLayout.setOnClickListener(this);
        }

    }

    @Override
    protected void onResume() {
        // The flag is cleared before the toast, so each failed lookup is reported only once.
        if (locateFailed) {
            locateFailed = false;
            Toast.makeText(this, "该地址尚不能定位", Toast.LENGTH_SHORT).show();
        }
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // search was created in onCreate, so this call relies on onCreate having completed.
        search.destory();
        super.onDestroy();
    }

    /**
     * This requires popupView to exist, which is only the case when a hospital name was supplied.
     * It moves the bubble's anchor point to pt, then redraws the map.
     */
    public final void moveOverlayTo(GeoPoint pt) {
        MapView.LayoutParams lp = (MapView.LayoutParams) popupView.getLayoutParams();
        lp.point = pt;
        mapView.updateViewLayout(popupView, lp);
        popupView.setVisibility(View.VISIBLE);
        mapView.invalidate();
        mapView.refresh();
    }

}
