/*
 * Downloads an app update package and installs it, showing progress in a custom notification.
 * onStartCommand reads the URL, id, path, name and expected size from the intent extras. It stops
 * early with a toast when storage, the intent or a required extra is missing, and installs at once
 * if a file of the expected size already exists. Otherwise it starts a DownloadTask on a
 * DownloadThread, posts the notification under downloadId and schedules a ProgressTimerTask every
 * second. onDownFinished, reached through the task's listener, installs the file, cancels the
 * notification and timer, clears the update preferences and stops the service.
 */
package com.ts.zys.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.tools.StorageUtils;
import com.ixvivel.libs.update.DownloadTask;
import com.ixvivel.libs.update.UpdateListener;
import com.ts.zys.R;

import java.io.File;
import java.util.Timer;

public class UpdateService extends BaseService implements UpdateListener {
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent pendingIntent;
    RemoteViews remoteViews;
    /**
     * Serves as the notification id, the channel id on Android O and later, and the suffix of the
     * updating preference key.
     */
    int downloadId;    //下载id
    String downloadUrl;
    DownloadTask downloadTask;
    int downloadIcon = R.drawable.anim_app_download;//下载图标

    Timer progressTimer;

    String savePath;
    String saveName;
    /**
     * The expected size in bytes, compared with the saved file's length; Bundle.getInt gives 0
     * when the extra is absent.
     */
    int apkSize;

    private BroadcastReceiver finishAllReceiver = new UpdateFinishAllReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(finishAllReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(finishAllReceiver, new IntentFilter("jky_finishall"));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each early exit computes the superclass result, calls stopSelf and returns that result,
        // so no download, notification or timer is started.
        if (!StorageUtils.isSDCardAvailable()) {
            ToastUtils.showToastShort(getApplicationContext(), "内存卡不可用");
            int result = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return result;
        }
        if (intent == null) {
            ToastUtils.showToastShort(getApplicationContext(), "下载错误");
            int result = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return result;
        }
        if (intent.getExtras() == null) {
            ToastUtils.showToastShort(getApplicationContext(), "下载错误");
            int result = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return result;
        }

        Bundle extras = intent.getExtras();
        downloadUrl = extras.getString("requestUrl");
        downloadId = extras.getInt("downloadid");
        savePath = extras.getString("savePath");
        saveName = extras.getString("saveName");
        apkSize = extras.getInt("apkSize");

        // The download id and size extras fall back to 0 when absent, so only these three string
        // extras are required.
        if (downloadUrl == null || savePath == null || saveName == null) {
            ToastUtils.showToastShort(getApplicationContext(), "下载错误");
            int result = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return result;
        }

        File file = new File(savePath, saveName);
        // If apkSize is 1048576 and the saved file has that many bytes, the file is installed
        // directly and no download, notification or timer is created.
        if (file.exists() && apkSize == file.length()) {
            // 文件存在且大小一样，直接安装
            ApkInstaller.InstallAPP(this, file);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        downloadTask = new DownloadTask(downloadId, downloadUrl, savePath, savePath, saveName);
        downloadTask.registerDownFinishedListener(this);
        //开启下载线程
        new DownloadThread(this).start();

        // 初始化notification
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //设置notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the builder uses the download id as its channel id; the
            // matching channel is created below, before notify is called.
            notification = new Notification.Builder(this,String.valueOf(downloadId)).build();
        }else {
            notification = new Notification();
        }
        notification.icon = downloadIcon;
        notification.when = System.currentTimeMillis();
        // The updating flag keyed by this download id selects a continue-download ticker over a
        // start-download ticker; onDownFinished resets it to false.
        boolean isUpdate = PreferenceStore.make(getApplicationContext()).getBooleanData("updating"+downloadId, false);
        if (isUpdate) {
            notification.tickerText ="继续下载新版本";
        }else {
            notification.tickerText = "开始下载新版本";
        }
        // 点击后自动取消
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_app_download);
        remoteViews.setTextViewText(R.id.notificationTitle, "下载:" + saveName);
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        // The progress bar has a maximum of 100 and starts at 0, matching the 0% label above.
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(downloadId), getPackageName(), NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }
        // Posting under downloadId lets onDownFinished cancel this same notification.
        notificationManager.notify(downloadId, notification);

        //开启线程更新notification
        progressTimer = new Timer();
        // Runs the progress task at once and then every 1000 ms until onDownFinished cancels the
        // timer.
        progressTimer.schedule(new ProgressTimerTask(this), 0, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDownFinished() {
        // Installs from the same path and name used for the download, then tears down the
        // notification and timer.
        ApkInstaller.InstallAPP(this, new File(savePath, saveName));
        if (notificationManager != null) {
            notificationManager.cancel(downloadId);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Clears the in-progress flag and the saved update URL, path and name.
        PreferenceStore.make(getApplicationContext()).setBooleanData("updating"+downloadId, false);
        PreferenceStore.make(getApplicationContext()).setStringData("update_url", "");
        PreferenceStore.make(getApplicationContext()).setStringData("update_path", "");
        PreferenceStore.make(getApplicationContext()).setStringData("update_name", "");
        this.stopSelf();
    }
}
