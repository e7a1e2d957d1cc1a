package com.ts.zys.bean.personcenter;

import java.util.ArrayList;
import java.util.List;

/** 我的任务（每日任务、其他任务）与一类任务的详情（标题、记录、内容） */
public class TaskDetailInfo {
    /**
     * The lists start empty and have no setters, so they are never null and are filled through
     * their getters.
     */
    private List<Task> dailyTasks = new ArrayList<Task>();
    private List<Task> otherTasks = new ArrayList<Task>();
    private String title;
    private String content;
    /**
     * tasks holds the records of one task type's detail and is separate from the daily and other
     * lists.
     */
    private List<Task> tasks = new ArrayList<Task>();

    public List<Task> getDailyTasks() {
        return dailyTasks;
    }

    public List<Task> getOtherTasks() {
        return otherTasks;
    }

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

    public List<Task> getTasks() {
        return tasks;
    }
}
