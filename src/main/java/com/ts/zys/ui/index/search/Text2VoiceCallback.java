package com.ts.zys.ui.index.search;

import com.ts.zys.utils.SpeechHelper;

/**
 * 朗读进展转成 SpeakStateHandler 的消息：1 开始，2 进度，3 暂停，4 继续，5 读完一段，6 出错，7 取消
 */
final class Text2VoiceCallback implements SpeechHelper.OnText2VoiceCallback {
    private final SearchActivity activity;

    Text2VoiceCallback(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the what code is sent, so progress, finish text and error text are dropped. These
     * numbers must match SpeakStateHandler's cases.
     */
    private void send(int what) {
        activity.speakHandler.sendEmptyMessage(what);
    }

    @Override
    public void onSpeechStart() {
        send(1);
    }

    @Override
    public void onSpeechProgressChanged(int progress) {
        send(2);
    }

    @Override
    public void onSpeechPause() {
        send(3);
    }

    @Override
    public void onSpeechResume() {
        send(4);
    }

    @Override
    public void onSpeechFinish(String msg) {
        send(5);
    }

    @Override
    public void onSpeechError(String error) {
        send(6);
    }

    @Override
    public void onSpeechCancel() {
        send(7);
    }
}
