// Stand-in for the Baidu map 2.x map controller (not rebuilt): keeps the zoom level and centre
// it is given; nothing moves on screen.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class MapController {

    private float zoom;
    private GeoPoint center;
    private boolean clickEnabled;

    MapController() {
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void animateTo(GeoPoint center) {
        this.center = center;
    }

    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }
}
