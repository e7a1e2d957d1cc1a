package com.ixvivel.http.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调，由 HttpClient2 在主线程按顺序调用：
 * onBefore → (onCacheSuccess) → onSuccess 或 handleNetErr → onAfter。
 * disableListener() 返回 true 时不再回调（如页面已关闭）。
 */
public interface ResponseCallback {

    /**
     * Checked again before each posted step, so it can turn true midway and cut off the remaining
     * steps of that request.
     */
    boolean disableListener();

    void onBefore(BaseRequest request, int id);

    void onSuccess(String json, int id);

    void onCacheSuccess(String json, Call call, int id);

    void onCacheError(Call call, Exception e, int id);

    /** response 为 null 表示没有收到服务器的回复 */
    void handleNetErr(Call call, Response response, Exception e, int id);

    void onAfter(String json, Exception e, int id);

    /**
     * HttpClient2 makes no call to this method or to onCacheError.
     */
    void upProgress(long currentSize, long totalSize, float progress, long networkSpeed, int id);
}
