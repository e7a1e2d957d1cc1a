package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版公开问题详情：问题 id、我是否收藏（"0" 未收藏）、回答的医生、问题与追问及各自的回答
 */
public class QuestionDetail {
    public String qid;
    /**
     * Starts as "0" so the state reads as not collected before the server value is set.
     */
    public String collect = "0";
    public DoctorInfo doctor;
    /**
     * Never null unless reassigned; holds the question followed by its follow-ups.
     */
    public List<SubQuestion> questions = new ArrayList<SubQuestion>();

    /** 一问一答；回答里提到的疾病 disease 与药品 drug 可点开看简介 */
    public static class SubQuestion {
        public String title;
        public String content;
        public String answer;
        public String disease;
        public String drug;

        public String getTitle() {
            return title;
        }
    }

    public String getQuestionId() {
        return qid;
    }

    public String getCollectState() {
        return collect;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public List<SubQuestion> getSubQuestions() {
        return questions;
    }
}
