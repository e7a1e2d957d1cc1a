package com.ts.zys.ui.index.search;

import com.ts.zys.views.voicewave.BottomVoiceView;

/**
 * 语音识别出的文字：填入输入框，按语音搜索
 */
final class RecognitionResultListener implements BottomVoiceView.RecognitionResultListener {
    private final SearchActivity activity;

    RecognitionResultListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // The end-of-recognition signal is not a keyword, so it must not reach the search box or
        // trigger a request.
        if (SearchActivity.isRecognitionEnd(result))
            return;
        activity.keyword = result;
        activity.searchEdit.setText(result);
        activity.searchEdit.setSelection(result.length());
        activity.isVoice = "1";//语音搜索
        activity.sendRequest4search();
    }
}
