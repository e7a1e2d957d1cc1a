package com.ts.zys.bean.credit;

/** 兑换记录一条：名称、花费、时间 */
public class ExchangeItem {
    private String name;
    /**
     * The cost and time are text and are not parsed.
     */
    private String price;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
