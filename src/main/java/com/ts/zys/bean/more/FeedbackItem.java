package com.ts.zys.bean.more;

/**
 * 我的一条反馈及其回复
 */
public class FeedbackItem {
    private String content;
    /**
     * The reply stays null until set. No empty string is put in its place.
     */
    private String reply;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
