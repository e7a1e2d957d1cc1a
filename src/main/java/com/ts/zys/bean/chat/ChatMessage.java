package com.ts.zys.bean.chat;

/**
 * 客服咨询的一条聊天记录：pk 为本地库主键（两条记录 pk 相同即同一条），type 1 为我发的，
 * sendState 0 已送达、1 发送失败、2 发送中；图片消息的内容为 "[img]路径[/img]"
 */
public class ChatMessage {
    /**
     * Unsaved messages all have pk 0, so they compare equal to each other.
     */
    private int pk;
    private int id;
    private String uid;
    private String content;
    private String time;
    private String link;
    private String docId;
    private String realName;
    private int type;
    private String face;
    /**
     * Defaults to 0, which already reads as delivered.
     */
    private int sendState;

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only pk, so two messages with the same pk are equal even if their content
        // or sendState differ.
        return o instanceof ChatMessage && ((ChatMessage) o).pk == pk;
    }

    @Override
    public int hashCode() {
        // This matches equals. Changing pk while the message is in a HashSet, or is a key in a
        // HashMap, makes it unreachable there.
        return pk;
    }
}
