// Stand-in for the Baidu map 3.x map object (not rebuilt, nothing is drawn): keeps its markers,
// centre, zoom and location layer settings in memory. Test hooks: clickMarker(index) and
// clickMap(point) call the listeners the app set, as a tap on the map would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, 12);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap() {
    }

    public final void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        // Applied at once; the SDK animates to the same status.
        setMapStatus(update);
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public final void clear() {
        overlays.clear();
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** Test hook: taps the index-th marker added since the last clear(); false when no listener. */
    public final boolean clickMarker(int index) {
        Marker marker = (Marker) overlays.get(index);
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Test hook: taps the map at point. */
    public final void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
