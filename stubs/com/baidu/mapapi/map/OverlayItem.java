// Stand-in for the Baidu map 2.x overlay item (not rebuilt): a point with title, snippet and
// marker drawable, kept as given.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public final GeoPoint getPoint() {
        return point;
    }

    public final void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
