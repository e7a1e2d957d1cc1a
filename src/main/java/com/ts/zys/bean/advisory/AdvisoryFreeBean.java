package com.ts.zys.bean.advisory;

/**
 * 我的免费提问列表项（v8/ask/myask 的 list）
 */
public class AdvisoryFreeBean implements java.io.Serializable {
    private String tid;
    private String title;
    /**
     * Status and time are strings, so compare them as text, not as numbers.
     */
    private String status;
    private String time;
    /**
     * Defaults to false when never set.
     */
    private boolean unread;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Kept apart from title. Either field may be null.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 提问所属的健康档案id，0为没有 */
    private int jkdaid;

    public int getJkdaid() {
        return jkdaid;
    }

    public void setJkdaid(int jkdaid) {
        this.jkdaid = jkdaid;
    }
}
