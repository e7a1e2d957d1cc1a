package com.ts.zys.service;

import com.ixvivel.libs.tools.PreferenceStore;

/**
 * 值班医生群id的回复：存入 im_system_doctor_id_<uid>
 */
final class DoctorIdCallback extends ServiceCallback {

    DoctorIdCallback(GetSystemDoctorIdService service) {
        super(service);
    }

    @Override
    void handle(String data) {
        GetSystemDoctorIdService s = (GetSystemDoctorIdService) service;
        // Updates the in-memory user first, then saves under a uid-keyed preference so each
        // account keeps its own id.
        s.app.userInfo.groupId = data;
        PreferenceStore.make(s).setStringData("im_system_doctor_id_" + s.app.userInfo.uid, data);
    }
}
