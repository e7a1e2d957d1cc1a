// Stand-in for BigImageViewer's BigImageView (not served): shows the image of a file or http(s)
// uri (downloaded with okhttp3 into the cache dir first) in an ImageView, downsampled to at most
// 2048 px; getCurrentImageFile() is the file shown. No tiling.
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BigImageView extends FrameLayout {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File currentImageFile;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void showImage(final Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            final File target = new File(getContext().getCacheDir(), "biv_" + Integer.toHexString(uri.toString().hashCode()));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = download(uri.toString(), target);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) show(target);
                        }
                    });
                }
            }).start();
        } else if (uri.getPath() != null) {
            show(new File(uri.getPath()));
        }
    }

    public File getCurrentImageFile() {
        return currentImageFile;
    }

    private void show(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap != null) {
            currentImageFile = file;
            imageView.setImageBitmap(bitmap);
        }
    }

    private static boolean download(String url, File target) {
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return false;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            out.close();
            response.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
