// Stand-in for the Baidu map overlay base (not rebuilt): what a map holds, a 3.x marker added
// through BaiduMap.addOverlay or a 2.x layer kept in MapView.getOverlays(). Nothing is drawn.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
