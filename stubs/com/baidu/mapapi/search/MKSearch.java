// Stand-in for the Baidu map 2.x search (not rebuilt, no search service): each geocode, place or
// transit search answers its listener on the main thread with a null result and error 100
// ("result not found"), unless a test set a result of that kind first with the hook
// setNextResult(result) (MKAddrInfo, MKPoiResult or MKTransitRouteResult), which the next
// search of that kind delivers once with error 0.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    private static final int ERROR_RESULT_NOT_FOUND = 100;

    private static Object nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    /** Test hook: a result for the next search of its kind. */
    public static void setNextResult(Object result) {
        nextResult = result;
    }

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /** Releases the listener (the SDK's own spelling). */
    public void destory() {
        listener = null;
    }

    public int geocode(String address, String city) {
        final MKAddrInfo result = take(MKAddrInfo.class);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetAddrResult(result, error(result));
            }
        });
        return 0;
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        final MKTransitRouteResult result = take(MKTransitRouteResult.class);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetTransitRouteResult(result, error(result));
            }
        });
        return 0;
    }

    public int poiSearchInCity(String city, String key) {
        return searchPoi();
    }

    public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
        return searchPoi();
    }

    public int goToPoiPage(int index) {
        return searchPoi();
    }

    private int searchPoi() {
        final MKPoiResult result = take(MKPoiResult.class);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result, error(result));
            }
        });
        return 0;
    }

    private static int error(Object result) {
        return result == null ? ERROR_RESULT_NOT_FOUND : 0;
    }

    private static <T> T take(Class<T> kind) {
        if (!kind.isInstance(nextResult)) {
            return null;
        }
        T result = kind.cast(nextResult);
        nextResult = null;
        return result;
    }
}
