package com.ts.zys.ui.search;

import android.content.Intent;

import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.utils.speech.SpeechCallback;

/** 语音服务就绪后打开语音输入框（结果回到请求 200），失败时提示；回调可能不在主线程 */
class SearchDiseaseSpeechCallback implements SpeechCallback {

    private final SearchDiseaseActivity activity;

    SearchDiseaseSpeechCallback(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Both callbacks post to the UI thread, because starting an activity and showing a toast
        // must happen there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivityForResult(new Intent(activity, SpeechDialog.class), 200);
            }
        });
    }

    @Override
    public void onError() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.showToast("暂不支持语音搜索");
            }
        });
    }
}
