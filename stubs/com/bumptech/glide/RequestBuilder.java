// Stand-in for Glide 4's RequestBuilder (the served Glide 3.7.0 lacks the Glide 4 API the code
// calls): into() shows the placeholder, then loads the image on a background thread (an http(s)
// URL is downloaded through the app's OkHttpClient, anything else read as a file path), decoded no larger than the screen, and
// shows it with the transformation applied, or the error drawable when it cannot be loaded. A
// later into() on the same view wins over an earlier one still loading.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.ixvivel.http.HttpClient2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    private static final int TAG_MODEL = 0x7f0f0f02;
    private final Context context;
    private final String model;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder apply(RequestOptions options) {
        // Replaces any earlier options, where Glide 4 merges the given options into those already
        // set.
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        final RequestOptions options = this.options;
        final Object request = new Object();
        view.setTag(TAG_MODEL, request);
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        final int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = load(model, maxSide);
            main.post(() -> {
                if (view.getTag(TAG_MODEL) != request) {
                    return;
                }
                if (bitmap != null) {
                    // Sets the view's scale type rather than cropping the bitmap as Glide's
                    // transformations do; the scale type stays on the view for later drawables.
                    if (options.transformation != null) {
                        options.transformation.apply(view);
                    }
                    view.setImageBitmap(bitmap);
                } else if (options.errorId != 0) {
                    view.setImageResource(options.errorId);
                }
            });
        }, "Glide").start();
    }

    /**
     * No memory or disk cache here, unlike Glide: every into() reads the URL or file again.
     */
    private static Bitmap load(String model, int maxSide) {
        if (model == null || model.isEmpty()) {
            return null;
        }
        byte[] bytes;
        Response response = null;
        try {
            InputStream in;
            if (model.startsWith("http://") || model.startsWith("https://")) {
                response = HttpClient2.getInstance().getOkHttpClient()
                        .newCall(new Request.Builder().url(model).build()).execute();
                if (!response.isSuccessful()) {
                    return null;
                }
                in = response.body().byteStream();
            } else {
                in = new FileInputStream(model.startsWith("file://") ? model.substring(7) : model);
            }
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
