package com.ts.zys.bean.order;

/**
 * 订单详情底部按钮：标题、图标和点击时请求的地址
 */
public class OrderButton {
    private String title;
    private String imgs;
    /**
     * The action is stored as given. Nothing here checks that it is a valid address before it is
     * requested.
     */
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
