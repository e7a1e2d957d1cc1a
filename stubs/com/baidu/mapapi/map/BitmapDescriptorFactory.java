// Stand-in for the Baidu map 3.x icon factory (not rebuilt): wraps a drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
