package com.ts.zys.ui.search.doctor;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.ts.zys.bean.map.MapPoiItem;
import com.ts.zys.view.HospitalAddrOverlay;

/**
 * 医院地址的地理编码结果：找到时在地图上标出医院并把地址泡泡移过去，找不到时记下定位失败
 */
class HospitalSearchListener implements MKSearchListener {

    private final DoctorHospitalAddrActivity activity;

    HospitalSearchListener(DoctorHospitalAddrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int error) {
        // A nonzero error, a null result or a missing point all count as a failed location. The
        // map is then left unchanged.
        if (error != 0 || result == null || result.geoPt == null) {
            activity.locateFailed = true;
            return;
        }
        // items must already hold one entry. It is overwritten in place rather than a new one
        // being added.
        MapPoiItem item = activity.items.get(0);
        item.name = activity.hospitalName;
        item.address = result.strAddr;
        // E6 values are degrees times one million. Latitude 39.9 is stored as 39900000.
        item.latitudeE6 = result.geoPt.getLatitudeE6();
        item.longitudeE6 = result.geoPt.getLongitudeE6();
        activity.overlay = new HospitalAddrOverlay(null, activity.icon, activity.popupView,
                activity.mapView, activity.items, 0);
        // Clearing first leaves this marker as the only overlay on the map.
        activity.mapView.getOverlays().clear();
        activity.mapView.getOverlays().add(activity.overlay);
        activity.mapView.getController().animateTo(result.geoPt);
        activity.addressText.setText(result.strAddr);
        activity.moveOverlayTo(result.geoPt);
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int error) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }
}
