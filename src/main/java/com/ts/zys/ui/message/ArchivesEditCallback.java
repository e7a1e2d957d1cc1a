package com.ts.zys.ui.message;

import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.ui.Navigator;

/**
 * 编辑就诊人后：用返回的档案替换列表中的那一项并选中；删除后（无档案）从列表去掉
 */
class ArchivesEditCallback implements Navigator.HealthArchivesCallback {
    private final FreeAskActivity activity;
    private final PatientInfo edited;

    ArchivesEditCallback(FreeAskActivity activity, PatientInfo edited) {
        this.activity = activity;
        this.edited = edited;
    }

    @Override
    public void onResult(boolean success, int requestType, PatientInfo result, String message, Object extra) {
        if (!success || activity.archivesList == null) {
            return;
        }
        // The edited entry is found through equals; if it is no longer in the list, the result is
        // dropped.
        int index = activity.archivesList.indexOf(edited);
        if (index < 0) {
            return;
        }
        // A null result means the patient was deleted, so the list shrinks and nothing is
        // reselected.
        if (result == null) {
            activity.archivesList.remove(index);
        } else {
            activity.archivesList.set(index, result);
            activity.fillArchiveInfo(result, index);
        }
    }
}
