package com.ts.zys.ui.mother;

import android.os.Message;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.ts.zys.bean.post.VideoUploadInfo;
import com.ts.zys.views.richtext.EditDataFetcher;

/** 视频上传：开始时交上凭证，成功后发帖，失败时提示 */
final class VodInitListener extends VODUploadCallback {
    private final MotherPublishPostActivity activity;
    private final VideoUploadInfo uploadInfo;

    VodInitListener(MotherPublishPostActivity activity, VideoUploadInfo uploadInfo) {
        this.activity = activity;
        this.uploadInfo = uploadInfo;
    }

    @Override
    public void onUploadStarted(UploadFileInfo info) {
        // Each file that starts uploading gets the upload auth and address from uploadInfo.
        activity.vodClient.setUploadAuthAndAddress(info, uploadInfo.getUploadAuth(), uploadInfo.getUploadAddress());
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onUploadSucceed(UploadFileInfo info) {
        // Cleared before the post is submitted.
        activity.hasVideoSelected = false;
        // Collects the editor's images before sending the post.
        new EditDataFetcher(activity.contentEditor).start(new EditDataCallback(activity));
    }

    @Override
    public void onUploadFailed(UploadFileInfo info, String code, String message) {
        // Sent to the activity's handler as message 0, with the text in obj.
        activity.handler.sendMessage(Message.obtain(activity.handler, 0, "视频上传失败，请重试"));
    }
}
