package com.ts.zys.bean.index;

import java.io.Serializable;

/**
 * 搜索结果中的广告图：宽高给出图片比例，点击按 button_type 打开 button_jump_url
 */
public class AdBanner implements Serializable {
    public String img;
    /**
     * width and height give the image ratio. At 750 by 300, shown height is shown width × 0.4.
     * Both default to 0, and a width of 0 makes height / width infinite or NaN.
     */
    public float width;
    public float height;
    public String button_jump_url;
    public String button_type;

    public String getImg() {
        return img;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getButton_jump_url() {
        return button_jump_url;
    }

    public String getButton_type() {
        return button_type;
    }
}
