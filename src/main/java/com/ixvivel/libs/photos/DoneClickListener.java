package com.ixvivel.libs.photos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 完成：已选图片以 select_result 返回
 */
class DoneClickListener implements View.OnClickListener {
    private final MultiImageSelectorActivity activity;

    DoneClickListener(MultiImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The caller reads the selected paths under the key select_result.
        data.putStringArrayListExtra("select_result", activity.selectedPaths);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
