// Stands in for okgo's BaseRequest (okgo is not served): one GET or POST with its fields, tag and
// cache key, made into an okhttp3 Request.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaseRequest {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String method;
    private final String url;
    private final HttpParams params;
    private Object tag;
    private CacheMode cacheMode;
    private String cacheKey;

    public BaseRequest(String method, String url, HttpParams params) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new HttpParams() : params;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Only records the mode and key: this stub never reads or stores a cached reply, unlike okgo,
     * which keeps it under cacheKey.
     */
    public BaseRequest cache(CacheMode cacheMode, String cacheKey) {
        this.cacheMode = cacheMode;
        this.cacheKey = cacheKey;
        return this;
    }

    /** GET sends the fields in the query; POST as a form, or multipart when there are files. */
    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().tag(Object.class, tag);
        if ("GET".equals(method)) {
            return builder.url(HttpUtils.createUrlFromParams(url, params.urlParamsMap)).get().build();
        }
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) multipart.addFormDataPart(entry.getKey(), value);
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                }
            }
            body = multipart.build();
        }
        return builder.url(url).post(body).build();
    }
}
