package com.ts.zys.ui.message;

import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.ui.Navigator;

/**
 * 健康档案页（Navigator.toHealthArchives）的结果：1000 新建的档案交给onAdd；其他为修改，
 * 返回空档案时是删除了打开时传入的档案（extra）
 */
public abstract class HealthArchivesResultListener implements Navigator.HealthArchivesCallback {
    public abstract void onAdd(PatientInfo patientInfo, ArchivesType archivesType);

    public abstract void onEdit(PatientInfo patientInfo, ArchivesType archivesType);

    @Override
    public void onResult(boolean success, int requestType, PatientInfo result, String message, Object extra) {
        // Failed results reach neither callback.
        if (!success) {
            return;
        }
        // 1000 is the add request. An add that returns no patient is dropped.
        if (requestType == 1000) {
            if (result != null) {
                onAdd(result, ArchivesType.ADD);
            }
        } else if (result == null) {
            // An edit with no result means a deletion. The extra must be the PatientInfo passed on
            // opening, or this cast fails.
            onEdit((PatientInfo) extra, ArchivesType.EDIT_DELETE);
        } else {
            onEdit(result, ArchivesType.EDIT);
        }
    }
}
