package com.ts.zys.bean.ask;

/**
 * 服务升级的一档：标题、说明、价格（如"9元"）
 */
public class PriceItem {
    private String title;
    private String content;
    /**
     * The price is text with its unit, such as "9元", so it cannot be parsed as a number directly.
     */
    private String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
