// Stand-in for the Baidu map 3.x marker icon (not rebuilt): holds the drawable resource id it
// was made from; nothing is decoded or drawn.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
