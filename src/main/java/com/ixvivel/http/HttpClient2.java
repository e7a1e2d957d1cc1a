package com.ixvivel.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.http.model.BaseResponse;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全应用唯一的网络请求入口：所有请求都经过同一个 OkHttpClient，回调在主线程进行。
 * 系统属性 zys.server（host:port）设置时，请求改发到 http://host:port，原主机名放在 X-Zys-Host 头中。
 */
public class HttpClient2 {

    /**
     * Created eagerly at class load, so the OkHttpClient exists before init(). init only resets
     * the common params and sets the cache directory.
     */
    private static final HttpClient2 INSTANCE = new HttpClient2();

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 每个请求都带上的公共参数（如 uid） */
    private final HttpParams commonParams = new HttpParams();

    private HttpClient2() {
        // Connect and read time out at 30 s, writing a request body at 60 s. ServerSetting is an
        // application interceptor and sees each call once, before retries and redirects.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new ServerSetting())
                .build();
    }

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    /** 由 Application 调用一次：缓存写入应用的 files 目录，公共参数随应用启动从空开始 */
    public static void init(Context context) {
        // Clearing here means any common params put before init() are lost.
        INSTANCE.commonParams.urlParamsMap.clear();
        INSTANCE.commonParams.fileParamsMap.clear();
        CacheManager.INSTANCE.init(new File(context.getFilesDir(), "http_cache"));
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /** 取消带此 tag 的请求 */
    public void cancelTag(Object tag) {
        // Both queued and running calls are scanned, so a tag also cancels requests that have not
        // started yet. The tag must not be null.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static void get(String url, HttpParams params, int id, ResponseCallback callback) {
        INSTANCE.execute(request("GET", url, params), id, callback);
    }

    public static void get(String url, HttpParams params, int id, CacheMode cacheMode, String cacheKey, ResponseCallback callback) {
        INSTANCE.execute(request("GET", url, params).cache(cacheMode, cacheKey), id, callback);
    }

    public static void post(String url, HttpParams params, int id, ResponseCallback callback) {
        INSTANCE.execute(request("POST", url, params), id, callback);
    }

    public static void post(String url, HttpParams params, int id, CacheMode cacheMode, String cacheKey, ResponseCallback callback) {
        INSTANCE.execute(request("POST", url, params).cache(cacheMode, cacheKey), id, callback);
    }

    /** 带 tag 的请求，可用 cancelTag 取消 */
    public static void post(String url, HttpParams params, int id, ResponseCallback callback, String tag) {
        INSTANCE.execute(request("POST", url, params).tag(tag), id, callback);
    }

    public static void post(String url, HttpParams params, int id, ResponseCallback callback, Application application) {
        post(url, params, id, callback);
    }

    /** 先回调 cacheKey 下的缓存，再请求网络 */
    public static void post(String url, HttpParams params, int id, ResponseCallback callback, String cacheKey, Application application) {
        // Equivalent to post with FIRST_CACHE_THEN_REQUEST under cacheKey.
        post(url, params, id, CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, callback);
    }

    public static void getCustomFixedParams(String url, HttpParams params, int id, ResponseCallback callback) {
        get(url, params, id, callback);
    }

    public static void getCustomFixedParams(String url, HttpParams params, int id, CacheMode cacheMode, String cacheKey, ResponseCallback callback) {
        get(url, params, id, cacheMode, cacheKey, callback);
    }

    public static void postCustomFixedParams(String url, HttpParams params, int id, ResponseCallback callback) {
        post(url, params, id, callback);
    }

    /** 同步的 POST（在后台线程调用）：回复的 code 为 200 时返回其 data，否则抛出 IOException */
    public static String postSync(String url, HttpParams params) throws IOException {
        // Blocks the calling thread, so it must not run on the main thread. It uses the same
        // client and interceptor but bypasses ResponseCallback and the cache.
        try (Response response = INSTANCE.okHttpClient.newCall(request("POST", url, params).generateRequest()).execute()) {
            BaseResponse reply = response.isSuccessful() ? JSON.parseObject(response.body().string(), BaseResponse.class) : null;
            // A non-2xx status gives a message like "HTTP 404". A reply whose code is not 200
            // gives its msg as the message, which may be null.
            if (reply == null || reply.getCode() != 200) throw new IOException(reply == null ? "HTTP " + response.code() : reply.getMsg());
            return reply.getData();
        }
    }

    /** 给参数加上时间戳 time 与签名 sign（按键排序的 k=v 串的 MD5） */
    public static HttpParams customSignRequestParams(HttpParams params) {
        // Seconds, not milliseconds: 1234567890123 ms gives "1234567890".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Sorted by key so the same params always give the same string. Any earlier sign is
        // dropped, so signing twice does not include the old value.
        TreeMap<String, List<String>> sorted = new TreeMap<>(params.urlParamsMap);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : sorted.entrySet()) {
            // Every pair ends in '&', the last one too: {a=[1], time=[5]} gives "a=1&time=5&".
            // Common params are added later by request(), so they are not part of the signed
            // string.
            for (String value : entry.getValue()) sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        params.put("sign", md5(sb.toString()));
        return params;
    }

    public static HttpParams customSignRequestParams(HttpParams params, int type) {
        return customSignRequestParams(params);
    }

    public static HttpParams customSignRequestParamsEC(HttpParams params) {
        return customSignRequestParams(params);
    }

    public static void download(String url, HttpParams params, FileCallback callback) {
        download(url, params, callback, 0);
    }

    /** 下载到 callback 给出的目录与文件名，结果在主线程回调 */
    public static void download(String url, HttpParams params, final FileCallback callback, int id) {
        // Downloads take neither the common params nor the cache, but they still pass through
        // ServerSetting.
        Request request = new BaseRequest("GET", url, params).generateRequest();
        INSTANCE.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                INSTANCE.mainHandler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    // The response is closed before the callback sees it.
                    INSTANCE.mainHandler.post(() -> callback.onError(call, response, new IOException("HTTP " + response.code())));
                    return;
                }
                File dir = new File(callback.destFileDir);
                // The result of mkdirs is not checked. If the directory is missing,
                // FileOutputStream throws and the error path below runs.
                dir.mkdirs();
                final File file = new File(dir, callback.destFileName);
                // An existing file is overwritten. If reading or writing fails partway, the bytes
                // written so far stay on disk.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } catch (final IOException e) {
                    INSTANCE.mainHandler.post(() -> callback.onError(call, response, e));
                    return;
                }
                INSTANCE.mainHandler.post(() -> callback.onSuccess(file, call, response));
            }
        });
    }

    private void execute(final BaseRequest baseRequest, final int id, final ResponseCallback callback) {
        final Call call = okHttpClient.newCall(baseRequest.generateRequest());
        // This class reads and writes the cache only for FIRST_CACHE_THEN_REQUEST. Other cache
        // modes are carried in the request but not acted on here.
        final String cacheKey = baseRequest.getCacheMode() == CacheMode.FIRST_CACHE_THEN_REQUEST ? baseRequest.getCacheKey() : null;
        // Posted or run before enqueue. Network results post to the same main handler afterwards,
        // so onBefore and the cached reply always come before onSuccess or handleNetErr.
        onMain(() -> {
            // disableListener is checked again in each posted step, so a callback that turns
            // disabled midway receives none of the later steps.
            if (callback.disableListener()) return;
            callback.onBefore(baseRequest, id);
            if (cacheKey == null) return;
            CacheEntity<?> cached = CacheManager.INSTANCE.get(cacheKey);
            if (cached != null && cached.getData() != null) {
                // The cast holds because this class stores only String bodies under these keys.
                callback.onCacheSuccess((String) cached.getData(), call, id);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, null, e, id, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(call, response, new IOException("HTTP " + response.code()), id, callback);
                    return;
                }
                final String json;
                try {
                    // The body is read on OkHttp's thread, not the main thread, and string() also
                    // closes it.
                    json = response.body().string();
                } catch (IOException e) {
                    deliverError(call, response, e, id, callback);
                    return;
                }
                // Any 2xx body is cached before the app sees it, whatever its code field says.
                if (cacheKey != null) {
                    CacheEntity<String> entry = new CacheEntity<>();
                    entry.setData(json);
                    CacheManager.INSTANCE.replace(cacheKey, entry);
                }
                mainHandler.post(() -> {
                    if (callback.disableListener()) return;
                    callback.onSuccess(json, id);
                    // On success onAfter gets the body and a null exception. deliverError passes a
                    // null body and the exception.
                    callback.onAfter(json, null, id);
                });
            }
        });
    }

    private void deliverError(final Call call, final Response response, final Exception e, final int id, final ResponseCallback callback) {
        mainHandler.post(() -> {
            if (callback.disableListener()) return;
            callback.handleNetErr(call, response, e, id);
            callback.onAfter(null, e, id);
        });
    }

    /** 公共参数加调用方的参数，同名时以调用方的为准 */
    private static BaseRequest request(String method, String url, HttpParams params) {
        HttpParams all = new HttpParams();
        // Both sets are copied into a fresh HttpParams, so neither commonParams nor the caller's
        // params object changes.
        all.put(INSTANCE.commonParams);
        all.put(params);
        return new BaseRequest(method, url, all);
    }

    private void onMain(Runnable runnable) {
        // Runs inline when already on the main thread, which keeps onBefore ahead of any network
        // callback.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads to 32 hex digits. BigInteger drops leading zero bytes, so a digest
            // starting with 0x00 would otherwise print shorter.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // Every Java platform must provide MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }

    /** zys.server 设置时把请求改发到该地址，原主机名放进 X-Zys-Host */
    private static final class ServerSetting implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("zys.server");
            // The property is read on every request, so it can change at runtime. When it is unset
            // or empty, the request goes out unchanged.
            if (server == null || server.isEmpty()) return chain.proceed(request);
            HttpUrl target = HttpUrl.get("http://" + server);
            // Path and query are kept and https becomes http. The original host travels in
            // X-Zys-Host.
            HttpUrl url = request.url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).header("X-Zys-Host", request.url().host()).build());
        }
    }
}
