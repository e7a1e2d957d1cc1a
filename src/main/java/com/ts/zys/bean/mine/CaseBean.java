package com.ts.zys.bean.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 我的病历
 */
public class CaseBean implements Serializable {
    private String id;
    /** 疾病名称 */
    private String disease;
    /**
     * The time is kept as text, just as given. No date format is checked here.
     */
    private String time;
    /** 已上传图片名 */
    private List<String> images;
    /** 缩略图地址 */
    private List<String> thumb_images;
    /** 原图地址 */
    private List<String> original_images;
    /** 图片访问码 */
    private String img_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Nothing here keeps images, thumb_images and original_images the same length, so index each
     * list with its own bounds check.
     */
    public List<String> getThumb_images() {
        return thumb_images;
    }

    public void setThumb_images(List<String> thumb_images) {
        this.thumb_images = thumb_images;
    }

    public List<String> getOriginal_images() {
        return original_images;
    }

    public void setOriginal_images(List<String> original_images) {
        this.original_images = original_images;
    }

    public String getImg_code() {
        return img_code;
    }

    public void setImg_code(String img_code) {
        this.img_code = img_code;
    }
}
