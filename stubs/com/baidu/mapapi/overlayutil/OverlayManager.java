// Stand-in for the Baidu map 3.x route overlay helper (the SDK's overlayutil sample classes, not
// rebuilt): puts one marker on the map for each step of the route line it is given, centres the
// map on the route, and, set as the map's marker listener, turns a tap on one of its markers
// into onRouteNodeClick(step index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Overlay> markers = new ArrayList<>();
    RouteLine<? extends RouteStep> routeLine;

    OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public final void addToMap() {
        if (routeLine == null) {
            return;
        }
        // Repeat calls duplicate markers; the sample's addToMap clears its own first.
        for (RouteStep step : routeLine.getAllStep()) {
            markers.add(baiduMap.addOverlay(new MarkerOptions()
                    .position(step.getEntrance().getLocation()).title(step.getInstructions())));
        }
    }

    /** Centres the map on the middle of the route's steps. */
    public final void zoomToSpan() {
        if (routeLine == null || routeLine.getAllStep().isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (RouteStep step : routeLine.getAllStep()) {
            LatLng p = step.getEntrance().getLocation();
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        // Only centres; the sample's version also zooms to fit.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
    }

    public boolean onRouteNodeClick(int index) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onRouteNodeClick(index);
    }
}
