// Stand-in for the Baidu map 2.x search listener (not rebuilt): MKSearch calls it on the main
// thread, with a null result and a non-zero error when nothing was found.
package com.baidu.mapapi.search;

/**
 * This stub has only the geocode, place and transit callbacks; the SDK's 2.x listener also has
 * driving and walking route callbacks.
 */
public interface MKSearchListener {

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetPoiResult(MKPoiResult result, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);
}
