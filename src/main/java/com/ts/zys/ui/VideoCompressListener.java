package com.ts.zys.ui;

import com.ixvivel.jkyvideocompress.VideoCompressor;

/**
 * 网页选的视频压缩完后上传；压缩失败时上传原视频
 */
final class VideoCompressListener implements VideoCompressor.CompressListener {
    private final APPWebActivity activity;

    VideoCompressListener(APPWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String outPath) {
        // The loading indicator closes before upload in both outcomes.
        activity.dismissLoading();
        activity.uploadVideo(outPath);
    }

    @Override
    public void onFail(String inPath) {
        // Failed compression still uploads, using the untouched input file.
        activity.dismissLoading();
        activity.uploadVideo(inPath);
    }
}
