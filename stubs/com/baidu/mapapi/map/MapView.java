// Stand-in for the Baidu map view, 3.x and 2.x calls alike (not rebuilt): a plain FrameLayout
// that lays its child views out as a frame (map positions in their layout params are kept, not
// projected), holds one BaiduMap (3.x), and the 2.x controller and overlay list in memory.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * These do nothing here; the SDK's MapView needs them to pause and free the map.
     */
    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }

    public final void setBuiltInZoomControls(boolean on) {
    }

    public final MapController getController() {
        return controller;
    }

    public final List<Overlay> getOverlays() {
        return overlays;
    }

    public final void refresh() {
        invalidate();
    }

    /** 2.x child-view layout params: a frame param whose alignment is its gravity, plus a map point. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height, alignment);
            this.point = point;
        }
    }
}
