package com.ixvivel.metric;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.ixvivel.metric.view.JKYViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 用户行为记录：每个 Activity 的内容包进 JKYViewGroup，点击有 id 的 View 时记一行到本地日志，
 * 上传前打成 zip
 */
public class MetricAgent {
    private static final String TAG = "JKYAgent";
    private static final String LOG_NAME = "jky_user_action.log";
    private static Context appContext;
    /**
     * Empty until bindUserid is called; it is written into every log line.
     */
    private static String userId = "";

    /** 注册到 Application：每个 Activity 显示时包上 JKYViewGroup */
    public static void init(Application application) {
        appContext = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Binds on every resume; bind itself skips activities that are already wrapped.
                bind(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** 内容的第一个子 View 还没包上时，包进 JKYViewGroup */
    public static void bind(Activity activity) {
        appContext = activity.getApplicationContext();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Wrapped only once: a first child that is already a JKYViewGroup is left as it is.
        if (content != null && content.getChildCount() > 0 && !(content.getChildAt(0) instanceof JKYViewGroup)) {
            new JKYViewGroup(activity, content);
        }
    }

    public static void bindUserid(Context context, String uid) {
        appContext = context.getApplicationContext();
        userId = uid == null ? "" : uid;
    }

    public static void onEvent(Context context, String page, String viewId, String text, String viewClass,
                               String viewPath) {
        write(context, page + "\t" + viewId + "\t" + text + "\t" + viewClass + "\t" + viewPath);
    }

    public static void onEvent(Context context, String page, String viewId, String viewClass, String viewPath) {
        // An empty text field keeps the same tab-separated column count as the other overload.
        write(context, page + "\t" + viewId + "\t\t" + viewClass + "\t" + viewPath);
    }

    /**
     * Synchronized on the class, like the zip step, so no line is appended while the log is being
     * zipped.
     */
    private static synchronized void write(Context context, String event) {
        appContext = context.getApplicationContext();
        FileWriter writer = null;
        try {
            // Append mode; each event adds one line: time, user id, then the event fields, tab
            // separated.
            writer = new FileWriter(logFile(appContext), true);
            writer.write(System.currentTimeMillis() + "\t" + userId + "\t" + event + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write", e);
        } finally {
            close(writer);
        }
    }

    public static File logFile(Context context) {
        return new File(context.getFilesDir(), LOG_NAME);
    }

    /**
     * 日志打成 zip（其中文件名为 fileName），回调 zip 路径；没有日志或失败时回调 null
     */
    public static synchronized void getUserActionDataZipFilePath(String fileName, UPMetricLogFileCallback callback) {
        String path = null;
        // With no context bound yet, or no log file, the callback gets a null path.
        if (appContext != null && logFile(appContext).exists()) {
            File zip = new File(appContext.getCacheDir(), fileName + ".zip");
            ZipOutputStream out = null;
            InputStream in = null;
            try {
                out = new ZipOutputStream(new FileOutputStream(zip));
                // The entry inside is named fileName; the zip itself is fileName.zip in the cache
                // directory.
                out.putNextEntry(new ZipEntry(fileName));
                in = new FileInputStream(logFile(appContext));
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.closeEntry();
                // The path is set only once the entry is complete, so any IOException leaves it
                // null.
                path = zip.getAbsolutePath();
            } catch (IOException e) {
                Log.e(TAG, "zip", e);
            } finally {
                close(in);
                close(out);
            }
        }
        // The callback runs on the calling thread while the class lock is still held.
        if (callback != null) {
            callback.onFile(path);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
