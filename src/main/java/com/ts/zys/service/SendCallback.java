package com.ts.zys.service;

import android.os.Message;

import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.model.BaseResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交问题的结果交给 SendHandler：what 1 成功（msg 为服务器说明），what 0 失败。
 */
class SendCallback extends HttpCallback {

    private final SendQuestionService service;

    SendCallback(SendQuestionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String json, int id) {
        BaseResponse result;
        // Malformed JSON counts as a failure instead of throwing out of the callback.
        try {
            result = com.alibaba.fastjson.JSONObject.parseObject(json, BaseResponse.class);
        } catch (RuntimeException e) {
            result = null;
        }
        // Only code 200 is success. The server msg goes along in obj and may be null.
        boolean ok = result != null && result.getCode() == 200;
        service.handler.sendMessage(Message.obtain(service.handler, ok ? 1 : 0,
                result == null ? null : result.getMsg()));
    }

    @Override
    public void handleNetErr(Call call, Response response, Exception e, int id) {
        // Carries no text, so the handler shows its default failure toast.
        service.handler.sendEmptyMessage(0);
    }
}
