package com.ts.zys.bean.video;

import java.util.List;

/**
 * 视频列表：漫画健康(zlysList)、医生微视(wspList)、健康讲座(jkjzList)
 */
public class VideoListResponse {

    /**
     * Each list stays null if never set; no getter guards against null, so check before iterating.
     */
    private List<VideoBean> zlysList;
    private List<VideoBean> wspList;
    private List<VideoBean> jkjzList;

    public List<VideoBean> getZlysList() {
        return zlysList;
    }

    public void setZlysList(List<VideoBean> zlysList) {
        this.zlysList = zlysList;
    }

    public List<VideoBean> getWspList() {
        return wspList;
    }

    public void setWspList(List<VideoBean> wspList) {
        this.wspList = wspList;
    }

    public List<VideoBean> getJkjzList() {
        return jkjzList;
    }

    public void setJkjzList(List<VideoBean> jkjzList) {
        this.jkjzList = jkjzList;
    }
}
