package com.ts.zys.bean.gift;

import java.io.Serializable;

/**
 * 送给医生的礼品：id、名称、所需健康值、默认感谢语、图片
 */
public class Gift implements Serializable {
    private String id;
    private String name;
    private String healthValue;
    private String content;
    private String imageUrl;

    /**
     * No setters exist, so a Gift cannot change after construction and a different value needs a
     * new Gift. healthValue is text and must be parsed before arithmetic.
     */
    public Gift(String id, String name, String healthValue, String content, String imageUrl) {
        this.id = id;
        this.name = name;
        this.healthValue = healthValue;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHealthValue() {
        return healthValue;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
