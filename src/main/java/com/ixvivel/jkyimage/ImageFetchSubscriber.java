package com.ixvivel.jkyimage;

import android.media.MediaScannerConnection;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.ixvivel.jkyimage.download.DownloadCallback;
import com.ixvivel.jkyimage.download.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 把 JImageViewZoom 当前图片的原始数据写到 callback.getFilePath()，并通知相册扫描
 */
class ImageFetchSubscriber implements DataSubscriber<byte[]> {
    private final JImageViewZoom view;
    private final DownloadCallback callback;

    /**
     * Same flow as DownloadSubscriber, but for the zoomable view; a null callback is allowed.
     */
    ImageFetchSubscriber(JImageViewZoom view, DownloadCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onNewResult(DataSource<byte[]> dataSource) {
        // Without a callback there is no target path, so the data is dropped.
        if (callback == null) {
            return;
        }
        String path = callback.getFilePath();
        try {
            // Overwrites any file already at path, creating its parent directories first.
            FileUtil.write(new ByteArrayInputStream(dataSource.getResult()), path);
        } catch (IOException e) {
            // Only write errors end up here, and the media scan is skipped.
            callback.onError();
            return;
        }
        // onSuccess runs before the scan is requested, so the file exists but may not yet show in
        // the gallery.
        callback.onSuccess(path);
        MediaScannerConnection.scanFile(view.getContext(), new String[]{path}, null, null);
    }

    @Override
    public void onFailure(DataSource<byte[]> dataSource) {
        if (callback != null) {
            callback.onError();
        }
    }
}
