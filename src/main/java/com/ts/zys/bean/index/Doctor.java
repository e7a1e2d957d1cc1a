package com.ts.zys.bean.index;

import java.io.Serializable;

/**
 * 搜索结果中的医生
 */
public class Doctor implements Serializable {
    /**
     * Every field is a String, including price, wait and patient_num, so parse them before
     * arithmetic. RelatedDoctor and SearchDoctor add nothing, so a field added here appears in
     * both.
     */
    public String face;
    public String realname;
    public String clinic;
    public String wait;
    public String price;
    public String dept;
    public String good_at;
    public String number;
    public String patient_num;
    public String url;

    public String getFace() {
        return face;
    }

    public String getRealname() {
        return realname;
    }

    public String getClinic() {
        return clinic;
    }

    public String getWait() {
        return wait;
    }

    public String getPrice() {
        return price;
    }

    public String getDept() {
        return dept;
    }

    public String getGood_at() {
        return good_at;
    }

    public String getNumber() {
        return number;
    }

    public String getPatient_num() {
        return patient_num;
    }

    public String getUrl() {
        return url;
    }
}
