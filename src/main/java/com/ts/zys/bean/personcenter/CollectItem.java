package com.ts.zys.bean.personcenter;

/** 收藏的一条内容；selected 为编辑时的选中状态 */
public class CollectItem {
    /**
     * Public and without accessors, so edit mode reads and toggles it directly. It is not one of
     * the item's data fields.
     */
    public boolean selected;
    private int id;
    private int type;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
