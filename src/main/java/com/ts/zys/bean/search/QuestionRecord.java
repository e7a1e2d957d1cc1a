package com.ts.zys.bean.search;

import org.json.JSONObject;

/**
 * 医生的一条咨询记录（v3/doctor/doctor_record_list 的 list 项）：question_id, title, content, create_time
 */
public class QuestionRecord {
    private final String questionId;
    private final String title;
    private final String content;
    private final String time;

    /**
     * Reads question_id, title, content and create_time; a missing key gives "", so getters never
     * return null.
     */
    public QuestionRecord(JSONObject json) {
        questionId = json.optString("question_id");
        title = json.optString("title");
        content = json.optString("content");
        time = json.optString("create_time");
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
