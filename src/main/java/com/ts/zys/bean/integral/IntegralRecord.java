package com.ts.zys.bean.integral;

/** 健康值记录一条（签到或消费）：标题、分值、时间 */
public class IntegralRecord {
    private String title;
    /**
     * score and time are text, so parse score before summing records.
     */
    private String score;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
