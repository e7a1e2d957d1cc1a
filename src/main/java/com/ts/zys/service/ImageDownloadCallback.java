package com.ts.zys.service;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 启动广告图片的下载：存到 appDir/loadingImg/，完成后停止服务
 */
final class ImageDownloadCallback extends FileCallback {

    private final CheckLauncherAdsService service;

    ImageDownloadCallback(CheckLauncherAdsService service, String dir, String fileName) {
        super(dir, fileName);
        this.service = service;
    }

    /**
     * The service stops whether or not the image arrived.
     */
    @Override
    public void onSuccess(File file, Call call, Response response) {
        service.stopSelf();
    }

    /**
     * No retry is made here.
     */
    @Override
    public void onError(Call call, Response response, Exception e) {
        service.stopSelf();
    }
}
