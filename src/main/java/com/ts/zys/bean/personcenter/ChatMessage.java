package com.ts.zys.bean.personcenter;

/**
 * 旧版私聊中的一条消息：type 1 文字，2 语音（content 为语音地址或本机文件）；
 * status 1 已发送，-1 发送中，0 发送失败
 */
public class ChatMessage {
    /** 本机记录id */
    private int id;
    private String relationId;
    private String messageId;
    private String sendTime;
    private String fromId;
    private String toId;
    private String fromName;
    private int type;
    private String content;
    private String soundTime;
    /**
     * Defaults to 1, sent. A message built without setStatus therefore counts as already sent; set
     * -1 before a send that is still pending.
     */
    private int status = 1;
    private int voiceId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Returns sendTime. The setter for the same field is setSendTime, so the two names do not form
     * one get/set pair.
     */
    public String getTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(String soundTime) {
        this.soundTime = soundTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }
}
