package com.ts.zys.service;

/**
 * 在后台执行升级包下载
 */
final class DownloadThread extends Thread {

    private final UpdateService service;

    DownloadThread(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.downloadTask.run();
        // Cancels the timer before removing the notification, so a later progress tick cannot post
        // it again.
        if (service.downloadTask.isFailed()) {
            service.progressTimer.cancel();
            service.notificationManager.cancel(service.downloadId);
            service.stopSelf();
        }
    }
}
