// Stand-in for the Baidu map 2.x geocode result (not rebuilt): a point and its address, made by
// a test for MKSearch.setNextResult.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

    public GeoPoint geoPt;
    public String strAddr;
}
