// Stand-in for the Baidu map 3.x marker (not rebuilt): a marker the map keeps in memory, made
// from its MarkerOptions; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private final String title;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
