package com.ts.zys.ui.message;

import android.text.TextUtils;

import com.ixvivel.http.callback.HttpCallback;
import com.ts.zys.utils.DialogUtils;

/**
 * 语音转文字的结果：放开该请求id，显示转出的文字
 */
class AudioToTextCallback extends HttpCallback {
    private final ChatRoomActivity activity;

    AudioToTextCallback(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The flag is cleared before the checks, so an empty result or a finishing page still
        // frees this request id.
        activity.transcribedFlags.put(requestCode, false);
        if (!TextUtils.isEmpty(result) && !activity.isFinishing()) {
            DialogUtils.showDialog(activity, result);
        }
    }
}
