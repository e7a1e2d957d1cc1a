package com.ts.zys.bean.ask;

import com.ts.zys.bean.search.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问题详情：问答条目、回答的医生；ask_state 为 "0" 时可追问，satisfy 为 "1" 表示不满意，
 * service_flag 为 "1" 时未登录也显示服务入口，tip 为顶部的渐隐提示
 */
public class QuestionDetail {
    /**
     * Starts as an empty list and has no setter. It can only become null if the public field is
     * reassigned.
     */
    public List<QuestionItem> items = new ArrayList<QuestionItem>();
    public DoctorInfo doctor;
    public String ask_state;
    public String satisfy;
    public String doctor_status;
    /**
     * Defaults to "0", so the service entry stays hidden for logged-out users unless this is set
     * to "1".
     */
    public String service_flag = "0";
    public String tip;

    public List<QuestionItem> getItems() {
        return items;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public String getAskState() {
        return ask_state;
    }

    public String getSatisfy() {
        return satisfy;
    }

    public String getDoctorStatus() {
        return doctor_status;
    }

    public String getServiceFlag() {
        return service_flag;
    }

    public String getTip() {
        return tip;
    }
}
