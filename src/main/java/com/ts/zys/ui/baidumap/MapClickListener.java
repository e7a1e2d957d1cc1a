package com.ts.zys.ui.baidumap;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 点击地图空白处时收起药店信息栏
 */
final class MapClickListener implements BaiduMap.OnMapClickListener {
    private final NearbyMapActivity activity;

    MapClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Any tap on the map hides the bar; the tapped point is not used.
        activity.infoLayout.setVisibility(View.GONE);
    }
}
