package com.ts.zys.bean.personcenter;

/** 任务（或一条签到记录）：标题、奖励健康值、状态（1 已完成）、详情类型 act */
public class Task {
    private String title;
    /**
     * healthValue is a string as received and must be converted before any arithmetic.
     */
    private String healthValue;
    /**
     * Defaults to 0, which is not the completed value 1, until setStatus runs.
     */
    private int status;
    private String act;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHealthValue() {
        return healthValue;
    }

    public void setHealthValue(String healthValue) {
        this.healthValue = healthValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
