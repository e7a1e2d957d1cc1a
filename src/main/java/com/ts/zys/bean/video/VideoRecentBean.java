package com.ts.zys.bean.video;

import java.io.Serializable;

/**
 * 最近播放记录（本地）
 */
public class VideoRecentBean implements Serializable {

    /**
     * Mirrors the _id column of video_recent. deleteVideo matches on it, so a bean not read back
     * by getVideoRecents keeps 0, and deleting it removes no row.
     */
    private int id;
    /**
     * unique_id and videoid together pick the row that addorUpdateVideo overwrites. unique_id and
     * type pick the rows that getVideoRecents lists.
     */
    private String unique_id;
    private int type;
    private String videoid;
    private String videocover;
    private String videotime;
    private String videotitle;
    private String videolabel;
    private String videolabelid;
    /**
     * Stored as text and sorted as text, so newest-first holds only for a fixed-width format: "9"
     * sorts above "10".
     */
    private String updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideocover() {
        return videocover;
    }

    public void setVideocover(String videocover) {
        this.videocover = videocover;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideolabel() {
        return videolabel;
    }

    public void setVideolabel(String videolabel) {
        this.videolabel = videolabel;
    }

    public String getVideolabelid() {
        return videolabelid;
    }

    public void setVideolabelid(String videolabelid) {
        this.videolabelid = videolabelid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
