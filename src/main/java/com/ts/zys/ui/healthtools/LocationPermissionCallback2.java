package com.ts.zys.ui.healthtools;

/**
 * 附近药店的定位权限结果，同 {@link LocationPermissionCallback}
 */
public class LocationPermissionCallback2 extends LocationPermissionCallback {

    /**
     * Only narrows the constructor to the drugstore page. All behaviour is inherited.
     */
    public LocationPermissionCallback2(NearbyDrugstoreActivity activity) {
        super(activity);
    }
}
