// Stand-in for the Baidu map 3.x route search listener (not rebuilt): RoutePlanSearch calls it
// on the main thread with each search's result.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
