// Stand-in for the Baidu location listener (not rebuilt): LocationClient hands it each location.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
