package com.ts.zys.ui;

import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网页图片保存到相册目录：完成后通知媒体库并提示
 */
final class ImageSaveCallback extends FileCallback {
    private final APPWebActivity activity;
    private final String name;

    ImageSaveCallback(APPWebActivity activity, String dir, String fileName, String name) {
        super(dir, fileName);
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onSuccess(File file, Call call, Response response) {
        // The dialog is closed on both outcomes, before the toast.
        dismiss();
        // The media scan makes the saved file appear in the gallery.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        activity.showToast("图片已保存：" + name);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        dismiss();
        activity.showToast("图片保存失败");
    }

    private void dismiss() {
        // The dialog may never have been created or may already be closed.
        if (activity.saveDialog != null && activity.saveDialog.isShowing()) {
            activity.saveDialog.dismiss();
        }
    }
}
