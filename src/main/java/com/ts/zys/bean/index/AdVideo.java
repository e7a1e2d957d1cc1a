package com.ts.zys.bean.index;

import java.io.Serializable;

/**
 * 搜索页的广告视频
 */
public class AdVideo implements Serializable {
    /**
     * Fields are public and also have getters, so changing a getter alone does not cover code that
     * reads the field directly.
     */
    public String id;
    public String title;
    public String title1;
    public String title2;
    public String video_img;
    public String video_url;
    /**
     * As in AdBanner, button_type decides how button_jump_url is opened.
     */
    public String button_jump_url;
    public String button_type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getButton_jump_url() {
        return button_jump_url;
    }

    public String getButton_type() {
        return button_type;
    }
}
