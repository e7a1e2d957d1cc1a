package com.ts.zys.bean.ask;

import java.util.List;

/**
 * 极速咨询的价格（v8/ask/get_jisu_coupon）：znzx 系统匹配、zdyzx 热门医生；
 * twojin 原价，shoujin 新人首单价，sum 已下单数；firstorder 为1时可享首单价
 */
public class AskPriceInfo {
    /**
     * Only 1 enables the first-order price. 0 or any other value means the original price applies.
     */
    private int firstorder;
    /**
     * Both counts read 0 until set.
     */
    private int znzxsum;
    private int zdyzxsum;
    /**
     * The prices are floats, so a value like 9.9 is not exact in binary. Format it for display
     * instead of comparing with ==.
     */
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

    /** 两种服务的说明、滚动展示的标题与条目（FastAskActivity） */
    private String zdyzxmsg1;
    /**
     * Each service carries two message lines, msg1 and msg2. Each line stays null until set.
     */
    private String zdyzxmsg2;
    private String znzxmsg1;
    private String znzxmsg2;
    private String jszxshowtitle1;
    private String jszxshowtitle2;
    /**
     * There is no default list. It stays null until set, so check it before starting the scroll.
     */
    private List<String> jszxshowlist;

    public String getZdyzxmsg1() {
        return zdyzxmsg1;
    }

    public void setZdyzxmsg1(String zdyzxmsg1) {
        this.zdyzxmsg1 = zdyzxmsg1;
    }

    public String getZdyzxmsg2() {
        return zdyzxmsg2;
    }

    public void setZdyzxmsg2(String zdyzxmsg2) {
        this.zdyzxmsg2 = zdyzxmsg2;
    }

    public String getZnzxmsg1() {
        return znzxmsg1;
    }

    public void setZnzxmsg1(String znzxmsg1) {
        this.znzxmsg1 = znzxmsg1;
    }

    public String getZnzxmsg2() {
        return znzxmsg2;
    }

    public void setZnzxmsg2(String znzxmsg2) {
        this.znzxmsg2 = znzxmsg2;
    }

    public String getJszxshowtitle1() {
        return jszxshowtitle1;
    }

    public void setJszxshowtitle1(String jszxshowtitle1) {
        this.jszxshowtitle1 = jszxshowtitle1;
    }

    public String getJszxshowtitle2() {
        return jszxshowtitle2;
    }

    public void setJszxshowtitle2(String jszxshowtitle2) {
        this.jszxshowtitle2 = jszxshowtitle2;
    }

    public List<String> getJszxshowlist() {
        return jszxshowlist;
    }

    public void setJszxshowlist(List<String> jszxshowlist) {
        this.jszxshowlist = jszxshowlist;
    }
}
