package com.ts.zys.bean.user;

/**
 * 我的帖子、我的收藏中的一项
 */
public class SumPostBean {
    private String id;
    private String tid;
    private String cid;
    /** 2 宝妈帖，3 文章或视频 */
    private String type;
    /**
     * The type above is text ("2", "3"); compare with equals. old_type is a separate int and is
     * not derived from type.
     */
    private int old_type;
    private String title;
    /**
     * Kept as the server's text.
     */
    private String time;
    private String art_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOld_type() {
        return old_type;
    }

    public void setOld_type(int old_type) {
        this.old_type = old_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getArt_url() {
        return art_url;
    }

    public void setArt_url(String art_url) {
        this.art_url = art_url;
    }
}
