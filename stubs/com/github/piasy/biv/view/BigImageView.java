// Stand-in for BigImageView (com.github.piasy.biv, not served): showImage loads the image on a
// background thread (an http(s) URI is downloaded through the app's OkHttpClient into the cache folder, a file URI read where it
// is, a content URI copied into the cache folder), then shows it fitted in the view, decoded no
// larger than the screen; a pinch zooms it between 1x and 4x. getCurrentImageFile is the file
// shown, null until one has loaded.
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivel.http.HttpClient2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class BigImageView extends FrameLayout {
    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile File currentImageFile;
    private volatile Uri loading;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, imageView.getScaleX() * detector.getScaleFactor()));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinches zoom here; the library's view also pans and zooms on double tap.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Loads on its own thread; the library first needs BigImageViewer.initialize with an image
     * loader.
     */
    public void showImage(final Uri uri) {
        loading = uri;
        final Context context = getContext().getApplicationContext();
        final int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        new Thread(() -> {
            File file = fetch(context, uri);
            final Bitmap bitmap = file == null ? null : decode(file, maxSide);
            mainHandler.post(() -> {
                if (uri != loading || bitmap == null) {
                    return;
                }
                currentImageFile = file;
                imageView.setScaleX(1f);
                imageView.setScaleY(1f);
                imageView.setImageBitmap(bitmap);
            });
        }, "BigImageView").start();
    }

    public File getCurrentImageFile() {
        return currentImageFile;
    }

    private static File fetch(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        File folder = new File(context.getCacheDir(), "big_image");
        folder.mkdirs();
        File file = new File(folder, Integer.toHexString(uri.toString().hashCode()));
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        File part = new File(folder, file.getName() + ".part");
        try {
            InputStream in;
            Response response = null;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                response = HttpClient2.getInstance().getOkHttpClient()
                        .newCall(new Request.Builder().url(uri.toString()).build()).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    return null;
                }
                in = response.body().byteStream();
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            return part.renameTo(file) ? file : null;
        } catch (IOException | RuntimeException e) {
            part.delete();
            return null;
        }
    }

    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
