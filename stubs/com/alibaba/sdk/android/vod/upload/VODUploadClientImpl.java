// Stand-in for Aliyun VOD's upload client (not rebuilt; no upload server): start tells the
// callback, on the main thread, that each added file started, then that it failed, unless a test
// set success with setNextResult (the one test hook of the VOD stand-in) and the callback gave
// the file an upload auth.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    private static boolean nextSucceeds;

    private final List<UploadFileInfo> files = new ArrayList<UploadFileInfo>();
    private VODUploadCallback callback;
    private long partSize;

    public VODUploadClientImpl(Context context) {
    }

    /** Test hook: whether the next upload started succeeds (else it fails). */
    public static void setNextResult(boolean succeeds) {
        nextSucceeds = succeeds;
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        // Read and reset on each start, so one setNextResult covers one start.
        final boolean succeeds = nextSucceeds;
        nextSucceeds = false;
        final List<UploadFileInfo> started = new ArrayList<UploadFileInfo>(files);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UploadFileInfo info : started) {
                    if (callback == null) {
                        return;
                    }
                    callback.onUploadStarted(info);
                    if (!succeeds) {
                        callback.onUploadFailed(info, "UploadFailed", "upload failed");
                    } else if (TextUtils.isEmpty(info.getUploadAuth())) {
                        callback.onUploadFailed(info, "MissingUploadAuth", "no upload auth was set");
                    } else {
                        callback.onUploadSucceed(info);
                    }
                }
            }
        });
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        // uploadAddress is ignored here; the SDK uploads to it.
        info.setUploadAuth(uploadAuth);
    }

    /** Nothing is paused for an expired auth here, so there is nothing to resume. */
    @Override
    public void resumeWithAuth(String uploadAuth) {
    }
}
