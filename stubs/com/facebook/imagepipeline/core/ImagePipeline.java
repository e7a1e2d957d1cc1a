// Stand-in for Fresco's ImagePipeline (Fresco is not served): loads the bytes of an image from
// http(s) (okhttp3), file, content, asset, res and data URIs on background threads, decodes them
// with BitmapFactory (scaled down to the request's ResizeOptions, then its Postprocessor) and keeps
// decoded bitmaps in a memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.LruCache;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImagePipeline {
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService background = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImagePipeline(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** Decodes the image into the memory cache; the result is null. */
    public DataSource<Void> prefetchToBitmapCache(final ImageRequest request, Object callerContext) {
        final DataSource<Bitmap> decoded = fetchDecodedImage(request, callerContext, true);
        final DataSource<Void> source = new DataSource<>();
        decoded.subscribe(new com.facebook.datasource.DataSubscriber<Bitmap>() {
            @Override
            public void onNewResult(DataSource<Bitmap> dataSource) {
                source.setResult(null);
            }

            @Override
            public void onFailure(DataSource<Bitmap> dataSource) {
                source.setFailure(dataSource.getFailureCause());
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
        return source;
    }

    /** The image's bytes as stored at its URI. */
    public DataSource<byte[]> fetchEncodedImage(final ImageRequest request, Object callerContext) {
        final DataSource<byte[]> source = new DataSource<>();
        final String id = String.valueOf(ids.incrementAndGet());
        background.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(readBytes(request.getSourceUri()));
                    report(request, id, null, false);
                } catch (Throwable e) {
                    source.setFailure(e);
                    report(request, id, e, false);
                }
            }
        });
        return source;
    }

    public DataSource<Bitmap> fetchDecodedImage(ImageRequest request, Object callerContext) {
        return fetchDecodedImage(request, callerContext, false);
    }

    private DataSource<Bitmap> fetchDecodedImage(final ImageRequest request, Object callerContext,
                                                 final boolean prefetch) {
        final DataSource<Bitmap> source = new DataSource<>();
        final String id = String.valueOf(ids.incrementAndGet());
        final String key = cacheKey(request);
        Bitmap cached = key == null ? null : bitmapCache.get(key);
        if (cached != null) {
            source.setResult(cached);
            report(request, id, null, prefetch);
            return source;
        }
        background.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(readBytes(request.getSourceUri()), request.getResizeOptions());
                    if (request.getPostprocessor() != null) {
                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        request.getPostprocessor().process(bitmap);
                    }
                    bitmapCache.put(key, bitmap);
                    source.setResult(bitmap);
                    report(request, id, null, prefetch);
                } catch (Throwable e) {
                    source.setFailure(e);
                    report(request, id, e, prefetch);
                }
            }
        });
        return source;
    }

    private String cacheKey(ImageRequest request) {
        if (request.getSourceUri() == null) {
            return null;
        }
        ResizeOptions r = request.getResizeOptions();
        return request.getSourceUri() + (r == null ? "" : "#" + r.width + "x" + r.height)
                + (request.getPostprocessor() == null ? "" : "#" + request.getPostprocessor().getClass().getName());
    }

    private void report(final ImageRequest request, final String id, final Throwable error, final boolean prefetch) {
        final RequestListener listener = request.getRequestListener();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onRequestSuccess(request, id, prefetch);
                } else {
                    listener.onRequestFailure(request, id, error, prefetch);
                }
            }
        });
    }

    private byte[] readBytes(Uri uri) throws IOException {
        if (uri == null || uri.getScheme() == null) {
            throw new IOException("No image uri: " + uri);
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                return response.body().bytes();
            } finally {
                response.close();
            }
        }
        if ("data".equals(scheme)) {
            String s = uri.toString();
            return Base64.decode(s.substring(s.indexOf(',') + 1), Base64.DEFAULT);
        }
        InputStream in;
        if ("file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else if ("res".equals(scheme)) {
            in = context.getResources().openRawResource(Integer.parseInt(uri.getPath().substring(1)));
        } else if ("asset".equals(scheme)) {
            in = context.getAssets().open(uri.getPath().substring(1));
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] bytes, ResizeOptions resize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("Not an image (" + bytes.length + " bytes)");
        }
        return bitmap;
    }
}
