package com.ts.zys.bean.search;

/**
 * 问题列表的一项
 */
public class ProblemItem {
    /**
     * Plain bean; all fields stay null until their setters run, and count is display text.
     */
    private String id;
    private String title;
    /** 回复数等附加说明 */
    private String count;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
