package com.ixvivel.libs.photos;

import android.app.Activity;
import android.view.View;

/**
 * 返回：不带结果关闭
 */
class CancelClickListener implements View.OnClickListener {
    private final MultiImageSelectorActivity activity;

    CancelClickListener(MultiImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // RESULT_CANCELED tells the caller that no selection was returned.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
