package com.ts.zys.bean.more;

/**
 * 软件帮助中的一个常见问题
 */
public class HelpItem {
    /**
     * Both title and content are plain strings that stay null until set.
     */
    private String title;
    private String content;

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
}
