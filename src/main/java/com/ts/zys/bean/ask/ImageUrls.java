package com.ts.zys.bean.ask;

import java.io.Serializable;

/**
 * 一条问答附带的至多三张图片（缩略图地址带 "th_"）
 */
public class ImageUrls implements Serializable {
    /**
     * These are public fields with getters only, and any of the three may be null.
     */
    public String image1;
    public String image2;
    public String image3;

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }
}
