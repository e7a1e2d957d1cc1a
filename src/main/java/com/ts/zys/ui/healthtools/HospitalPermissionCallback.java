package com.ts.zys.ui.healthtools;

/**
 * 附近医院的定位权限结果，同 {@link LocationPermissionCallback}
 */
public class HospitalPermissionCallback extends LocationPermissionCallback {

    /**
     * Only narrows the constructor to the hospital page. All behaviour is inherited.
     */
    public HospitalPermissionCallback(NearbyHospitalActivity activity) {
        super(activity);
    }
}
