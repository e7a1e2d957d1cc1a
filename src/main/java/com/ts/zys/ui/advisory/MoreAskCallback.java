package com.ts.zys.ui.advisory;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;

/**
 * 追问页返回：追问或评价成功（RESULT_OK）后静默刷新详情
 */
public class MoreAskCallback implements ActivityResultHelper.OnResultListener {
    private final FreeAskDetailsActivity activity;

    MoreAskCallback(FreeAskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Any other result leaves the detail unchanged. data is never read.
        if (resultCode == Activity.RESULT_OK) {
            FreeAskDetailsActivity.reloadDetail(activity);
        }
    }
}
