package com.ixvivel.jkyimage.zoomable.photopager;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ixvivel.jkyimage.download.DownloadCallback;

import java.io.File;

/**
 * 把当前图片保存到相册目录
 */
class SaveClickListener implements View.OnClickListener, DownloadCallback {
    private final JImagePagerActivity activity;

    SaveClickListener(JImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing if no page has become current yet.
        DownloadTarget target = activity.adapter.getCurrentTarget();
        if (target != null) {
            target.download(this);
        }
    }

    @Override
    public String getFilePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Public Pictures directory, named IMG_ plus the current milliseconds, so saves made in
        // different milliseconds get different files.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    @Override
    public void onSuccess(final String path) {
        // 图片在后台线程取得，提示回到主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saved(path);
            }
        });
    }

    private void saved(String path) {
        Toast.makeText(activity, "图片已保存到" + path, Toast.LENGTH_SHORT).show();
        // The listener is static and optional.
        if (JImagePagerActivity.downloadListener != null) {
            JImagePagerActivity.downloadListener.onDownloadSuccess(path);
        }
    }

    @Override
    public void onError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                failed();
            }
        });
    }

    private void failed() {
        // The listener is static and optional.
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        if (JImagePagerActivity.downloadListener != null) {
            JImagePagerActivity.downloadListener.onDownloadError();
        }
    }
}
