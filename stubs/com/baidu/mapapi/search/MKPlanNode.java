// Stand-in for the Baidu map 2.x route end point (not rebuilt): a point or a place name.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

    public GeoPoint pt;
    public String name;
}
