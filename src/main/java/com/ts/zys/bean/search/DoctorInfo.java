package com.ts.zys.bean.search;

import java.io.Serializable;

/**
 * 旧版问题详情里回答问题的医生（服务器字段名即成员名）
 */
public class DoctorInfo implements Serializable {
    /**
     * Field names are the server's keys, so renaming one stops it being filled. The getters give
     * camelCase names instead.
     */
    public String docid;
    public String lv_id;
    public String name;
    public String title;
    public String department;
    public String hospital;
    public String avatar;
    public String count;
    public String rating_percent;
    public String reward;
    public String price;
    public String telephone;
    public String lat;
    public String lng;
    public String ask_state;
    /**
     * remain_count is the only int here and is 0 when never set.
     */
    public int remain_count;
    /**
     * ask_status is null when absent, so check it before reading its flags.
     */
    public AskStatus ask_status;
    /** 我的问题里另有：级别、回答数、是否开通电话（"0" 未开通） */
    public String level;
    public String answer_count;
    /**
     * phone_open is compared as a string, and "0" means not open.
     */
    public String phone_open;

    public String getDocId() {
        return docid;
    }

    public String getLvId() {
        return lv_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospital() {
        return hospital;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCount() {
        return count;
    }

    public String getRatingPercent() {
        return rating_percent;
    }

    public String getReward() {
        return reward;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAskState() {
        return ask_state;
    }

    public int getRemainCount() {
        return remain_count;
    }

    public AskStatus getAskStatus() {
        return ask_status;
    }

    public String getLevel() {
        return level;
    }

    public String getAnswerCount() {
        return answer_count;
    }

    public String getPhoneOpen() {
        return phone_open;
    }
}
