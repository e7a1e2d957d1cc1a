package com.ixvivel.http;

import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.callback.ResponseCallback;
import com.lzy.okgo.model.HttpParams;

/**
 * 旧版页面的请求器（BaseActivity.httpClient）：field.post|get(url, params, callback, id)，
 * 经 HttpClient2 这一个 HTTP 核心发出；callback 为 null 时不回调。
 */
public class LegacyHttpClient {

    /**
     * One shared no-op callback, so a null callback still gives HttpClient2 an object to call,
     * since it calls the callback without a null check.
     */
    private static final ResponseCallback NONE = new HttpCallback() {
    };

    public void post(String url, HttpParams params, ResponseCallback callback, int id) {
        HttpClient2.post(url, params == null ? new HttpParams() : params, id,
                callback == null ? NONE : callback);
    }

    public void get(String url, HttpParams params, ResponseCallback callback, int id) {
        HttpClient2.get(url, params == null ? new HttpParams() : params, id,
                callback == null ? NONE : callback);
    }

    /** 加上签名等公共参数 */
    public HttpParams buildParams(HttpParams params) {
        // Signs the given params in place and returns the same object.
        return HttpClient2.customSignRequestParams(params);
    }

    /** 旧版网页地址：url 加上参数的查询串 */
    public static String buildUrl(String url, HttpParams params) {
        String query = params == null ? "" : params.getParamString();
        // Uses '&' when the URL already has a query: "a?x=1" with "y=2" gives "a?x=1&y=2". Null or
        // empty params return the URL unchanged.
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }
}
