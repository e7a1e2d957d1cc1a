// Stand-in for the Baidu location result (not rebuilt): a position with city and province, or,
// when none is set, a failed location (type 62, coordinates Double.MIN_VALUE) as the SDK reports.
package com.baidu.location;

public class BDLocation {

    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String province;

    /** Parses "lat,lng[,city[,province]]"; null or blank gives a failed location. */
    static BDLocation parse(String spec) {
        BDLocation location = new BDLocation();
        if (spec != null && !spec.trim().isEmpty()) {
            String[] parts = spec.split(",");
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
            location.city = parts.length > 2 ? parts[2].trim() : null;
            location.province = parts.length > 3 ? parts[3].trim() : null;
            location.locType = TypeNetWorkLocation;
        }
        return location;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        // Always null here; the SDK gives the district when addresses are requested.
        return null;
    }

    public String getStreet() {
        return null;
    }

    @Override
    public String toString() {
        return "BDLocation[type=" + locType + ", " + latitude + "," + longitude + ", " + city + ", " + province + "]";
    }
}
