package com.ts.zys.ui.drug;

import android.content.Intent;
import android.text.TextUtils;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;

/**
 * 扫码结果：按条形码查询药品
 */
final class DrugScanResultCallback implements ActivityResultHelper.ResultCallback {
    private final DrugCategoryActivity activity;

    DrugScanResultCallback(DrugCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultOK(int requestCode, Intent data) {
        // A null intent, or a missing or empty "result" extra, is ignored and no lookup runs.
        String barcode = data == null ? null : data.getStringExtra("result");
        if (!TextUtils.isEmpty(barcode)) {
            activity.queryDrugByBarcode(barcode);
        }
    }

    /**
     * A cancelled scan does nothing.
     */
    @Override
    public void onResultCancel(int requestCode) {
    }
}
