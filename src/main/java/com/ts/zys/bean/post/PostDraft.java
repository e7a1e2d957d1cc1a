package com.ts.zys.bean.post;

/**
 * 发帖草稿（存于 okgo 缓存，键 save_post_视频_日记_uid）
 */
public class PostDraft {
    private String title;
    private String content;
    /**
     * videoPath and videoId are stored independently. Nothing here keeps them consistent, and
     * either may be null.
     */
    private String videoPath;
    private String videoId;
    private boolean anonymity;

    /**
     * The empty constructor leaves every string null and anonymity false.
     */
    public PostDraft() {
    }

    public PostDraft(String title, String content, String videoPath, String videoId, boolean anonymity) {
        this.title = title;
        this.content = content;
        this.videoPath = videoPath;
        this.videoId = videoId;
        this.anonymity = anonymity;
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getVideoPath() { return videoPath; }

    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }

    public String getVideoId() { return videoId; }

    public void setVideoId(String videoId) { this.videoId = videoId; }

    public boolean isAnonymity() { return anonymity; }

    public void setAnonymity(boolean anonymity) { this.anonymity = anonymity; }
}
