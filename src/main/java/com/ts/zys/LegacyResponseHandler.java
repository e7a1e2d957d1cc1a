package com.ts.zys;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.model.BaseResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 旧版页面的请求回调（BaseActivity.responseHandler）：code 200 交给 onRequestSuccess(id, data)，
 * 其他 code 交给 onRequestFailed(id, code, msg)，无网络交给 onRequestError(id, 2)，
 * 服务器或数据出错交给 onRequestError(id, 1)。
 */
public class LegacyResponseHandler extends HttpCallback {

    private final BaseActivity activity;

    public LegacyResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean disableListener() {
        return activity.disableListener();
    }

    @Override
    public void onSuccess(String json, int id) {
        BaseResponse result;
        try {
            // Any RuntimeException while parsing, not only bad JSON, counts as a data error (1).
            result = JSONObject.parseObject(json, BaseResponse.class);
        } catch (RuntimeException e) {
            result = null;
        }
        // A null result, such as from an empty body, is also reported as error 1.
        if (result == null) {
            activity.onRequestError(id, 1);
        } else if (result.getCode() == 200) {
            activity.onRequestSuccess(id, result.getData());
        } else {
            activity.onRequestFailed(id, result.getCode(), result.getMsg());
        }
    }

    @Override
    public void handleNetErr(Call call, Response response, Exception e, int id) {
        // No reply from the server gives 2. A reply with an error status gives 1.
        activity.onRequestError(id, response == null ? 2 : 1);
    }

    @Override
    public void onAfter(String json, Exception e, int id) {
        // Forwarded after every request, whatever its outcome.
        activity.onAfter(json, e, id);
    }
}
