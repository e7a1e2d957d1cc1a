package com.ixvivel.http.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 只关心结果时用的回调：覆写 onSuccess(json, id)，或 success(url, response) 与 failure(...)。
 */
public abstract class HttpCallback implements ResponseCallback {

    /**
     * Holds the URL from the last onBefore. One instance shared by concurrent requests therefore
     * passes success() whichever URL came last.
     */
    private String url;

    /** 成功时的请求地址与返回内容 */
    public void success(String url, String response) {
    }

    /** 失败时的 HTTP 状态码（无回复为 0）、异常与说明 */
    public void failure(int errCode, Throwable error, String strMsg) {
    }

    @Override
    public boolean disableListener() {
        // Never disables callbacks. Subclasses override this to stop them, for example after a
        // page closes.
        return false;
    }

    @Override
    public void onBefore(BaseRequest request, int id) {
        url = request.getUrl();
    }

    @Override
    public void onSuccess(String json, int id) {
        success(url, json);
    }

    @Override
    public void onCacheSuccess(String json, Call call, int id) {
    }

    @Override
    public void onCacheError(Call call, Exception e, int id) {
    }

    @Override
    public void handleNetErr(Call call, Response response, Exception e, int id) {
        // With no reply, errCode is 0. Otherwise it is the HTTP status, e.g. 404.
        failure(response == null ? 0 : response.code(), e, e == null ? null : e.getMessage());
    }

    @Override
    public void onAfter(String json, Exception e, int id) {
    }

    @Override
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed, int id) {
    }
}
