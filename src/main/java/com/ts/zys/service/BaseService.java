/*
 * Common base for the app's background services. onCreate builds a low-importance notification
 * that opens MainActivity and moves the service to the foreground; onDestroy removes it. The
 * subclasses here call super.onCreate first, so each one is in the foreground before its own
 * request starts.
 */
package com.ts.zys.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.R;
import com.ts.zys.ui.MainActivity;

public class BaseService extends Service{
	/**
	 * The process id is used as the foreground notification id, so every service built on this
	 * base in the same process uses the same id.
	 */
	private final int pid = android.os.Process.myPid();

	@Override public void onCreate() {
		super.onCreate();
		Logger.i(this.getClass().getSimpleName() + " is onCreate");
		Intent pushIntent = new Intent(this, MainActivity.class);
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, pushIntent, 0);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pushIntent, 0);
		VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, pushIntent, 0, contentIntent);
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))// 设置通知栏标题
				.setWhen(System.currentTimeMillis());

		// API 26 and later require a notification channel. It is created with low importance, no
		// lights and no badge, and is hidden on the lock screen.
		if (Build.VERSION.SDK_INT >= 26) {
			String myID = "com.ts.zys.channel";
			NotificationChannel channel = new NotificationChannel(myID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW);
			channel.enableLights(false);
			channel.setShowBadge(false);
			channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
			builder.setChannelId(myID);
		}

		Notification notification = builder.build();// 获取构建好的通知
		notification.defaults = Notification.DEFAULT_SOUND;// 设置为默认的声音

		// Runs inside onCreate, so a subclass is already in the foreground once super.onCreate
		// returns.
		startForeground(pid, notification);
    }

    @Override public void onDestroy() {
        super.onDestroy();
		Logger.i(this.getClass().getSimpleName() + " is onDestroy");
		// Passing true also removes the notification shown by startForeground.
		stopForeground(true);
    }

    /**
     * Returning null means these services can only be started, never bound.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
