package com.ts.zys.bean.ask;

/**
 * 我的问题里的一条：type 1 为医生的回答，其余为我的提问或追问；lasttime 为追问时带上的最后时间
 */
public class QuestionItem {
    public String id;
    public String content;
    public String time;
    public String lasttime;
    /**
     * The type is a string, so compare it with "1", not with the int 1.
     */
    public String type;
    public ImageUrls images;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getLastTime() {
        return lasttime;
    }
}
