// Stand-in for the Baidu map 3.x overlay options (not rebuilt): the description of an overlay
// that BaiduMap.addOverlay turns into the overlay it keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
