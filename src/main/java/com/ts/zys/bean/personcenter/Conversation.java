package com.ts.zys.bean.personcenter;

/**
 * 旧版私聊的一个会话：对方、最后一条内容与时间、是否有新消息、是否为好友
 */
public class Conversation {
    /** 会话（关系）id，即 rid */
    private String id;
    /** 对方 */
    private String uid;
    /**
     * uname names the same person as uid. When a saved record is switched to the other party,
     * change both so the name matches the id.
     */
    private String uname;
    /** 服务器列表中的另一方，本机保存时已换成对方 */
    private String tuid;
    /**
     * tuname pairs with tuid the same way uname pairs with uid.
     */
    private String tuname;
    private String content;
    /**
     * Defaults to false, so a conversation built without setHasNew shows no new-message marker.
     */
    private boolean hasNew;
    /**
     * time is a plain string; ordering conversations by time needs it parsed first.
     */
    private String time;
    /** 1 好友，0 非好友 */
    private int attentive;
    /** "del" 时不在会话列表中显示 */
    private String status;
    /** 最后一条的方向：1 我发出，0 对方发来 */
    private int direction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getTuname() {
        return tuname;
    }

    public void setTuname(String tuname) {
        this.tuname = tuname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAttentive() {
        return attentive;
    }

    public void setAttentive(int attentive) {
        this.attentive = attentive;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
