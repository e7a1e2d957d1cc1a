// Stand-in for the Baidu map 3.x route search (not rebuilt, no route service): each search
// answers its listener on the main thread with "not found" (error RESULT_NOT_FOUND), unless a
// test set a result of that kind first with the hook setNextResult(result), which the next
// search of that kind delivers once.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

    private static SearchResult nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    /** Test hook: a TransitRouteResult or DrivingRouteResult for the next search of its kind. */
    public static void setNextResult(SearchResult result) {
        nextResult = result;
    }

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = take(TransitRouteResult.class, new TransitRouteResult());
        handler.post(() -> {
            if (listener != null) {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = take(DrivingRouteResult.class, new DrivingRouteResult());
        handler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    private static <T extends SearchResult> T take(Class<T> kind, T notFound) {
        if (!kind.isInstance(nextResult)) {
            return notFound;
        }
        T result = kind.cast(nextResult);
        nextResult = null;
        return result;
    }
}
