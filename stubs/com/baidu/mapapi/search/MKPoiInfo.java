// Stand-in for the Baidu map 2.x place (not rebuilt): one place of a MKPoiResult.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

    public String name;
    public String address;
    public String phoneNum;
    public GeoPoint pt;
}
