package com.ts.zys.bean.post;

/**
 * upload/ali_vod_create、ali_vod_refresh 返回的视频上传凭证
 */
public class VideoUploadInfo {
    /**
     * All three values come from one response and are meant to be used together. A refresh
     * supplies a new set.
     */
    private String videoId;
    private String uploadAddress;
    private String uploadAuth;

    public String getVideoId() { return videoId; }

    public void setVideoId(String videoId) { this.videoId = videoId; }

    public String getUploadAddress() { return uploadAddress; }

    public void setUploadAddress(String uploadAddress) { this.uploadAddress = uploadAddress; }

    public String getUploadAuth() { return uploadAuth; }

    public void setUploadAuth(String uploadAuth) { this.uploadAuth = uploadAuth; }
}
