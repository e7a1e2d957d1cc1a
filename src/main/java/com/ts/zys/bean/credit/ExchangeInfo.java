package com.ts.zys.bean.credit;

import java.util.List;

/** 兑换礼品页（v4/credit/user_info）：剩余健康值、抽奖价格、签到分值与兑换记录 */
public class ExchangeInfo {
    /**
     * leftTotal is an int, but price and signScore are text. Parse price before checking whether
     * leftTotal covers it.
     */
    private int leftTotal;
    private String price;
    private String signScore;
    /**
     * Stays null until set, so check it before iterating.
     */
    private List<ExchangeItem> items;

    public int getLeftTotal() {
        return leftTotal;
    }

    public void setLeftTotal(int leftTotal) {
        this.leftTotal = leftTotal;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSignScore() {
        return signScore;
    }

    public void setSignScore(String signScore) {
        this.signScore = signScore;
    }

    public List<ExchangeItem> getItems() {
        return items;
    }

    public void setItems(List<ExchangeItem> items) {
        this.items = items;
    }
}
