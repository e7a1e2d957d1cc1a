package com.ts.zys.bean.notice;

/**
 * 一条用药提醒：药名、提醒时间，同一次添加的提醒共用一个分组
 */
public class DrugNotice {
    public int id;
    public int groupId;
    public String name;
    public String time;
}
