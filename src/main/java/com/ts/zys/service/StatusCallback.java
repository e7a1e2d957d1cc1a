package com.ts.zys.service;

/**
 * 阿宝妈状态设置的回复：存入偏好 mother_status_<uid>
 */
final class StatusCallback extends ServiceCallback {

    StatusCallback(GetMotherStatusService service) {
        super(service);
    }

    @Override
    void handle(String data) {
        GetMotherStatusService s = (GetMotherStatusService) service;
        // Keyed by uid so each account keeps its own status.
        com.ixvivel.libs.tools.PreferenceStore.make(s).setStringData("mother_status_" + s.app.userInfo.uid, data);
    }
}
