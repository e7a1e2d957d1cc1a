package com.ixvivel.libs.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏消息：按id发出、清除，或只响铃震动
 */
public class NotificationBuilder {
    private final Context context;
    private final int id;
    private Intent intent;
    private String title;
    private String content;
    private PendingIntent pendingIntent;

    public NotificationBuilder(Context context) {
        this(context, 0);
    }

    public NotificationBuilder(Context context, int id) {
        // Uses the application context so the builder does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.id = id;
    }

    public NotificationBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    /** 发出通知，点击打开intent */
    public void send() {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        // An explicit PendingIntent takes precedence over intent.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        } else if (intent != null) {
            // The id is used as the request code, so PendingIntents for different ids stay
            // distinct. FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with
            // the same id.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager().notify(id, builder.build());
    }

    /** 不发通知，只响铃和震动 */
    public void sendOnlySoundAndVibrate() {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .build();
        // Posting and cancelling at once plays the default sound and vibration while leaving
        // nothing in the status bar. It also removes any notification already shown with this id.
        manager().notify(id, notification);
        manager().cancel(id);
    }

    /**
     * Takes its own id, not the builder's id.
     */
    public void clear(int id) {
        manager().cancel(id);
    }

    public void clearAll() {
        manager().cancelAll();
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** 1：点击发出 setPendingIntent 给的意图（如广播），而不是打开页面 */
    public NotificationBuilder setIntentType(int type) {
        return this;
    }

    public NotificationBuilder setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }
}
