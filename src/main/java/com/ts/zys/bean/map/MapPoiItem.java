package com.ts.zys.bean.map;

/**
 * 地图上的一个地点（医院、药店）
 */
public class MapPoiItem {
    public String id;
    public String name;
    public String address;
    public String phone;
    /**
     * lat and lng are set apart from the E6 fields. Nothing here keeps the two pairs in step.
     */
    public double lat;
    public double lng;
    /** 纬度、经度乘以 1E6 */
    public int latitudeE6;
    /**
     * Uses the same scale as latitudeE6, so 116.397 degrees is stored as 116397000.
     */
    public int longitudeE6;
}
