package com.ts.zys.bean.ask;

/**
 * 极速咨询的价格（v8/ask/get_jisu_coupon）：znzx 系统匹配、zdyzx 热门医生；
 * twojin 原价，shoujin 新人首单价，sum 已下单数；firstorder 为1时可享首单价
 */
public class AskPriceInfo {
    private int firstorder;
    private int znzxsum;
    private int zdyzxsum;
    private float znzxtwojin;
    private float zdyzxtwojin;
    private float znzxshoujin;
    private float zdyzxshoujin;

    public int getFirstorder() {
        return firstorder;
    }

    public void setFirstorder(int firstorder) {
        this.firstorder = firstorder;
    }

    public int getZnzxsum() {
        return znzxsum;
    }

    public void setZnzxsum(int znzxsum) {
        this.znzxsum = znzxsum;
    }

    public int getZdyzxsum() {
        return zdyzxsum;
    }

    public void setZdyzxsum(int zdyzxsum) {
        this.zdyzxsum = zdyzxsum;
    }

    public float getZnzxtwojin() {
        return znzxtwojin;
    }

    public void setZnzxtwojin(float znzxtwojin) {
        this.znzxtwojin = znzxtwojin;
    }

    public float getZdyzxtwojin() {
        return zdyzxtwojin;
    }

    public void setZdyzxtwojin(float zdyzxtwojin) {
        this.zdyzxtwojin = zdyzxtwojin;
    }

    public float getZnzxshoujin() {
        return znzxshoujin;
    }

    public void setZnzxshoujin(float znzxshoujin) {
        this.znzxshoujin = znzxshoujin;
    }

    public float getZdyzxshoujin() {
        return zdyzxshoujin;
    }

    public void setZdyzxshoujin(float zdyzxshoujin) {
        this.zdyzxshoujin = zdyzxshoujin;
    }
}
