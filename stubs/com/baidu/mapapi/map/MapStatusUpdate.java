// Stand-in for the Baidu map 3.x status change (not rebuilt): a new centre and/or a zoom step,
// applied by BaiduMap.setMapStatus / animateMapStatus to the status it keeps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, status.zoom + zoomBy);
    }
}
