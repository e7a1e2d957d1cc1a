package com.ts.zys.bean.mother;

import java.io.Serializable;

/**
 * 我的帖子列表的一条（abaoma/mylist 的 indexList）；type 2/6 为视频帖，5/6 为宝宝日记，index_essence 1 为精华帖
 */
public class MotherPostBean implements Serializable {
    private String id;
    /**
     * Type 6 is both a video post and a baby diary, so test each trait separately. For example,
     * type 2 is video only and type 5 is diary only.
     */
    private int type;
    private String title;
    private String content;
    private String uname;
    private String videoid;
    private String source_url;
    private String img_url;
    /**
     * The setter accepts any int. The class comment gives a meaning only to 1.
     */
    private int index_essence;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getIndex_essence() {
        return index_essence;
    }

    public void setIndex_essence(int index_essence) {
        this.index_essence = index_essence;
    }
}
