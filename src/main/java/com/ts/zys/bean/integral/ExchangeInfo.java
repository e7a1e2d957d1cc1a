package com.ts.zys.bean.integral;

import java.util.List;

/** 我的健康值（v4/credit/user_info）：总值、签到状态与分值、邀请分值、抽奖价格、签到与消费记录 */
public class ExchangeInfo {
    /**
     * totalScore is an int, but signScore, inviteValue and price are text, so parse those before
     * adding them to totalScore or comparing them with it.
     */
    private int totalScore;
    /** 0 今天已签到 */
    private int signState;
    private String signScore;
    private String inviteValue;
    private String price;
    /**
     * Both record lists stay null until set.
     */
    private List<IntegralRecord> signList;
    private List<IntegralRecord> costList;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public String getSignScore() {
        return signScore;
    }

    public void setSignScore(String signScore) {
        this.signScore = signScore;
    }

    public String getInviteValue() {
        return inviteValue;
    }

    public void setInviteValue(String inviteValue) {
        this.inviteValue = inviteValue;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<IntegralRecord> getSignList() {
        return signList;
    }

    public void setSignList(List<IntegralRecord> signList) {
        this.signList = signList;
    }

    public List<IntegralRecord> getCostList() {
        return costList;
    }

    public void setCostList(List<IntegralRecord> costList) {
        this.costList = costList;
    }
}
