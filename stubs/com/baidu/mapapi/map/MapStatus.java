// Stand-in for the Baidu map 3.x map status (not rebuilt): the centre and zoom level a BaiduMap
// keeps in memory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
