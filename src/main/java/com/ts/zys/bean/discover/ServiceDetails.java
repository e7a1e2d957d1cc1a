package com.ts.zys.bean.discover;

/**
 * 服务号介绍（关注前的欢迎页）
 */
public class ServiceDetails {

    /**
     * All three fields are plain text that stay null until set, and nothing here checks them.
     */
    private String title;
    private String content;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
