/*
 * Downloads a file from the URL given in the start intent's extras, keeps a progress notification
 * updated, then installs the saved file and stops itself. onStartCommand checks the extras and
 * then either installs a file that is already on disk or starts a download. The download callbacks
 * implemented below read the fields filled in by onStartCommand. A receiver for the jky_finishall
 * action is registered in onCreate and unregistered in onDestroy, which also detaches from the
 * download task and clears the notification.
 */
package com.ixvivel.libs.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.R;
import com.ixvivel.libs.notification.NotificationBuilder;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.StorageUtils;

import java.io.File;

public class UpdateService extends Service implements com.h.a.f.b.a_2<File> {
	int apkSize;
	int downloadId;
	String requestUrl;
	String savePath;
	String saveName;
	/**
	 * Stays null when the file was already on disk or the checks failed, hence the null check in
	 * onDestroy.
	 */
	com.h.a.f.b.b_2 downloadTask;
	
    private BroadcastReceiver finishReceiver = new FinishAllReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // One catch covers all three cleanup steps, so an exception in one skips the steps after
        // it.
        try {
        	if (downloadTask != null) {
        		downloadTask.unRegister(this);
        	}
        	new NotificationBuilder(getApplicationContext(), downloadId).clear(downloadId);
        	
            unregisterReceiver(finishReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        IntentFilter mIntentFilter = new IntentFilter("jky_finishall");
        registerReceiver(finishReceiver, mIntentFilter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	VdsAgent.onServiceStart(this, intent, startId);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // Each early exit shows a toast, calls stopSelf and still returns the base class's value;
        // storage is checked before the intent is looked at.
        if (!StorageUtils.isSDCardAvailable()) {
            ToastUtils.showToastShort(getApplicationContext(), "内存卡不可用");
            int i = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return i;
        }

        if (null == intent) {
            ToastUtils.showToastShort(getApplicationContext(), "下载错误");
            int i = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return i;
        }

        if (null == intent.getExtras()) {
            ToastUtils.showToastShort(getApplicationContext(), "下载错误");
            int i = super.onStartCommand(intent, flags, startId);
            stopSelf();
            return i;
        }

		final Bundle bundle = intent.getExtras();
        requestUrl = bundle.getString("requestUrl");
        // Bundle.getInt returns 0 for a missing key, so a start without downloadid uses
        // notification id 0.
        downloadId = bundle.getInt("downloadid");
        savePath = bundle.getString("savePath");
        saveName = bundle.getString("saveName");
        apkSize = bundle.getInt("apkSize");

		if (requestUrl == null || savePath == null || saveName == null) {
			ToastUtils.showToastShort(getApplicationContext(), "下载错误");
			int i = super.onStartCommand(intent, flags, startId);
			stopSelf();
			return i;
		}
		
		File f = new File(savePath, saveName);
		com.h.a.f.d.a_2 progress = com.h.a.f.a_2.getInstance().getProgress(requestUrl);
		// status 5: download already finished
		if (f.exists() && progress != null && progress.status == 5) {
			ApkInstaller.InstallAPP(UpdateService.this, f);
			stopSelf();
		} else {
			// The task is kept so onDestroy can unregister from it; the notification starts at 0
			// of 100 and uses downloadId, so later progress and clear calls target the same id.
			downloadTask = com.h.a.f.a_2.download(requestUrl, savePath, saveName, this);
			new NotificationBuilder(getApplicationContext(), downloadId)
	        .setTitle(getString(R.string.h_label_app_name))
	        .setTicker("下载升级包")
	        .setContent("正在下载升级包...")
	        .setNotifityStyle(6)
	        .setIntent(new Intent()).setProgress(100, 0, false).send();
		}
		
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }
    
    @Override
	public void onStart(com.h.a.f.d.a_2 progress) {}

	@Override
	public void onProgress(com.h.a.f.d.a_2 progress) {
		// Multiplying by 1.0 makes the division floating point, so integer sizes such as 512 of
		// 2048 give 0.25 * 100 = 25 instead of truncating to 0.
		int percent = (int) ((progress.currentSize * 1.0 / progress.totalSize) * 100);
		new NotificationBuilder(getApplicationContext(), downloadId)
        .setTitle(getString(R.string.h_label_app_name))
        .setTicker("下载升级包")
        .setContent("正在下载升级包...")
        .setNotifityStyle(6)
        .setIntent(new Intent()).setProgress(100, percent, false).send();
	}

	@Override
	public void onError(com.h.a.f.d.a_2 progress) {
		ToastUtils.showToastShort(getApplicationContext(), "下载错误");
		new NotificationBuilder(getApplicationContext(), downloadId).clear(downloadId);
		stopSelf();
	}

	@Override
	public void onFinish(File responseEntity, com.h.a.f.d.a_2 progress) {
		// The installer gets the file passed to this callback, not one rebuilt from savePath and
		// saveName.
		ApkInstaller.InstallAPP(UpdateService.this, responseEntity);
		new NotificationBuilder(getApplicationContext(), downloadId).clear(downloadId);
		stopSelf();
	}

	@Override
	public void onRemove(com.h.a.f.d.a_2 progress) {
		new NotificationBuilder(getApplicationContext(), downloadId).clear(downloadId);
		stopSelf();
	}
}
