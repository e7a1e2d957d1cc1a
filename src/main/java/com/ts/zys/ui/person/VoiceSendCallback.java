package com.ts.zys.ui.person;

import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.callback.ResponseCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 语音消息的发送回调：结果照常交给页面的旧版回调；请求码为 voiceId + 100，不占页面的请求标识
 */
class VoiceSendCallback extends HttpCallback {
    private final ResponseCallback pageCallback;

    VoiceSendCallback(ResponseCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onSuccess(String json, int id) {
        // The id is passed through unchanged, so the page callback sees voiceId + 100 and must
        // tell it apart from its own ids.
        pageCallback.onSuccess(json, id);
    }

    @Override
    public void handleNetErr(Call call, Response response, Exception e, int id) {
        pageCallback.handleNetErr(call, response, e, id);
    }
}
