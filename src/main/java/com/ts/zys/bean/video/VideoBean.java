package com.ts.zys.bean.video;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoBean implements Serializable {

    /**
     * Serializable with no serialVersionUID; adding, removing or retyping a field changes the
     * default id and breaks reading older saved copies.
     */
    private String id;
    /**
     * id and videoid are separate values; do not use one in place of the other.
     */
    private String videoid;
    private int type;
    private String title;
    private String cover;
    private String img_url;
    private int duration;
    private String classname;
    /**
     * A String here but an int in VideoClassGroup; convert before comparing the two.
     */
    private String classtype;
    private String doc_name;
    private String doc_dept;
    private String doc_buy_url;
    private String link;
    /**
     * Text while collect_num and comment_num are ints; parse play_num before arithmetic.
     */
    private String play_num;
    private int collect_num;
    private int collect_status;
    private int comment_num;
    /**
     * The share_ fields are independent and any may be null; check each before building a share.
     */
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_url_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClasstype() {
        return classtype;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getDoc_dept() {
        return doc_dept;
    }

    public void setDoc_dept(String doc_dept) {
        this.doc_dept = doc_dept;
    }

    public String getDoc_buy_url() {
        return doc_buy_url;
    }

    public void setDoc_buy_url(String doc_buy_url) {
        this.doc_buy_url = doc_buy_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(int collect_status) {
        this.collect_status = collect_status;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_url_img() {
        return share_url_img;
    }

    public void setShare_url_img(String share_url_img) {
        this.share_url_img = share_url_img;
    }
}
