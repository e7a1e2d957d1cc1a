package com.ixvivel.libs.tools.activityresult;

import android.app.Activity;
import android.content.Intent;

/**
 * ActivityResultHelper 的结果监听：重写 onResult 收到每个结果，或只重写 onActivityResult 收到 RESULT_OK 的数据
 */
public interface ActivityResultListener extends ActivityResultHelper.OnResultListener {

    /**
     * Only RESULT_OK reaches onActivityResult. Other results are dropped unless onResult itself is
     * overridden.
     */
    @Override
    default void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onActivityResult(data);
        }
    }

    default void onActivityResult(Intent data) {
    }
}
