package com.ixvivel.libs.share.wechat;

import com.ixvivel.http.HttpClient2;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信开放接口的 GET 请求，应答交给页面的 handler（失败时 json 为空串）
 */
class WXRequest implements Runnable {
    private final BaseWXEntryActivity activity;
    private final String url;
    private final Map<String, String> params;
    private final int requestType;

    WXRequest(BaseWXEntryActivity activity, String url, Map<String, String> params, int requestType) {
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        String json = "";
        try (Response response = HttpClient2.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            json = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.obtainMessage(requestType, json).sendToTarget();
    }
}
