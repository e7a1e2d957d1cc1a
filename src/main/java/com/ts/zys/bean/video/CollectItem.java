package com.ts.zys.bean.video;

import java.io.Serializable;

/**
 * 收藏的视频或医生
 */
public class CollectItem implements Serializable {

    private String id;
    /**
     * Serialized along with this item, so VideoBean must stay Serializable.
     */
    private VideoBean info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VideoBean getInfo() {
        return info;
    }

    public void setInfo(VideoBean info) {
        this.info = info;
    }
}
