package com.ts.zys.ui.message;

import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;

/**
 * 新建就诊人后：加入列表并选中
 */
class ArchivesNewCallback implements Navigator.HealthArchivesCallback {
    private final FreeAskActivity activity;

    ArchivesNewCallback(FreeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, int requestType, PatientInfo result, String message, Object extra) {
        if (!success || result == null) {
            return;
        }
        // The list may not exist yet when the first patient is created.
        if (activity.archivesList == null) {
            activity.archivesList = new ArrayList<>();
        }
        activity.archivesList.add(result);
        // The new entry is last, so its index is size minus one, e.g. 3 after adding a fourth.
        activity.fillArchiveInfo(result, activity.archivesList.size() - 1);
    }
}
