package com.ts.zys.service;

import com.ts.zys.R;

import java.util.TimerTask;

/**
 * 每秒把下载进度写到通知上
 */
final class ProgressTimerTask extends TimerTask {

    private final UpdateService service;

    ProgressTimerTask(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Progress runs from 0 to 100. For example, 42 shows "42%" with the bar at 42 of 100.
        int progress = service.downloadTask.getProgress();
        service.remoteViews.setTextViewText(R.id.notificationPercent, progress + "%");
        service.remoteViews.setProgressBar(R.id.notificationProgress, 100, progress, false);
        // Notifying again with the same id updates the existing notification in place.
        service.notificationManager.notify(service.downloadId, service.notification);
    }
}
