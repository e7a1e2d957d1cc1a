package com.ts.zys.ui.gotodoctor;

import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.ts.zys.bean.map.MapPoiItem;

import java.util.ArrayList;

/**
 * 地图地点搜索的结果交给页面的 Handler：找到时 what=1、obj 为这一页的地点、arg1 为按每页 10 条
 * 估算的总数；没找到时 what=-1
 */
public class MapSearchListener implements MKSearchListener {

    private final Handler handler;

    /**
     * The context is not kept.
     */
    public MapSearchListener(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int error) {
        // Any non-zero error code or a null result is reported as what=-1 with no items.
        if (error != 0 || result == null) {
            handler.obtainMessage(-1).sendToTarget();
            return;
        }
        ArrayList<MapPoiItem> items = new ArrayList<MapPoiItem>();
        for (MKPoiInfo poi : result.getAllPoi()) {
            MapPoiItem item = new MapPoiItem();
            item.name = poi.name;
            item.address = poi.address;
            item.phone = poi.phoneNum;
            // Points without coordinates are still listed. Their coordinate fields keep their
            // defaults.
            if (poi.pt != null) {
                item.latitudeE6 = poi.pt.getLatitudeE6();
                item.longitudeE6 = poi.pt.getLongitudeE6();
                item.lat = item.latitudeE6;
                item.lng = item.longitudeE6;
            }
            items.add(item);
        }
        // The total is an estimate: page count times 10. For example, 3 pages gives 30 even if the
        // last page holds fewer.
        handler.obtainMessage(1, result.getNumPages() * 10, 0, items).sendToTarget();
    }

    @Override
    public void onGetAddrResult(MKAddrInfo result, int error) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }
}
