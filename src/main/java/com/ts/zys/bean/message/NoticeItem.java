package com.ts.zys.bean.message;

/**
 * 宝妈圈通知（云信 ext_mother_circle 会话的消息体）
 */
public class NoticeItem {
    /**
     * The string fields stay null until set, and no defaults are supplied.
     */
    private String datatype;
    private String topicid;
    private String commentid;
    /**
     * The time starts at 0 until set. It is a long, so values beyond int range fit.
     */
    private long time;

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
