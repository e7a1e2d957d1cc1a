// Stand-in for the Baidu location options (not rebuilt): kept as given; the stand-in client
// locates by setting, not by GPS or network.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    boolean needAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
