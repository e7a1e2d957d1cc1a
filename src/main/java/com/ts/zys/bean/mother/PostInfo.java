package com.ts.zys.bean.mother;

import java.io.Serializable;

/**
 * 帖子详情（abaoma/getartinfo 的 artInfo）；type 1/5 图文，2/6 视频；编辑页把改后的帖子作为 "post" 交回
 */
public class PostInfo implements Serializable {
    private String id;
    /**
     * The type is a String here but an int in MotherPostBean. Compare it with "1" or "2", not with
     * numbers.
     */
    private String type;
    private String title;
    private String content;
    private String uname;
    private String unique_id;
    private String videoid;
    private String source_url;
    private String img_url;
    private String share_url;
    private String share_title;
    private String share_content;
    private String share_url_img;
    private int collect_status;
    private int dianzan_status;
    private int dianzan_num;
    private int plCount;
    private int deleted;
    /**
     * It starts false, and no setter takes false, so once setMine() is called mine stays true for
     * this object. It is not transient, so it is kept when the object is serialized.
     */
    private boolean mine;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getUnique_id() { return unique_id; }
    public void setUnique_id(String unique_id) { this.unique_id = unique_id; }
    public String getVideoid() { return videoid; }
    public void setVideoid(String videoid) { this.videoid = videoid; }
    public String getSource_url() { return source_url; }
    public void setSource_url(String source_url) { this.source_url = source_url; }
    public String getImg_url() { return img_url; }
    public void setImg_url(String img_url) { this.img_url = img_url; }
    public String getShare_url() { return share_url; }
    public void setShare_url(String share_url) { this.share_url = share_url; }
    public String getShare_title() { return share_title; }
    public void setShare_title(String share_title) { this.share_title = share_title; }
    public String getShare_content() { return share_content; }
    public void setShare_content(String share_content) { this.share_content = share_content; }
    public String getShare_url_img() { return share_url_img; }
    public void setShare_url_img(String share_url_img) { this.share_url_img = share_url_img; }
    public int getCollect_status() { return collect_status; }
    public void setCollect_status(int collect_status) { this.collect_status = collect_status; }
    public int getDianzan_status() { return dianzan_status; }
    public void setDianzan_status(int dianzan_status) { this.dianzan_status = dianzan_status; }
    public int getDianzan_num() { return dianzan_num; }
    public void setDianzan_num(int dianzan_num) { this.dianzan_num = dianzan_num; }
    public int getPlCount() { return plCount; }
    public void setPlCount(int plCount) { this.plCount = plCount; }
    /**
     * The deleted flag is an int, and any value is accepted here. No meaning for particular values
     * is set in this class.
     */
    public int getDeleted() { return deleted; }
    public void setDeleted(int deleted) { this.deleted = deleted; }

    public boolean isMine() { return mine; }

    /** 是当前用户发的帖子：头部的举报按钮变为编辑 */
    public void setMine() { mine = true; }
}
