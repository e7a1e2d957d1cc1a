package com.ts.zys.bean.search;

import org.json.JSONObject;

/**
 * 医院详情（v3/hospital/hospital_detail 的 data）：hid, area_id, name, grade, phone, address, intro, transport
 */
public class HospitalDetail {
    /**
     * Only transport is public and writable; the other fields are fixed once built.
     */
    private String hid;
    private String areaId;
    private String name;
    private String grade;
    private String phone;
    private String address;
    private String intro;
    /** 怎么走 */
    public String transport;

    /**
     * Every field comes from optString, so a missing key leaves "" rather than null and getters
     * never return null.
     */
    public HospitalDetail(JSONObject json) {
        hid = json.optString("hid");
        areaId = json.optString("area_id");
        name = json.optString("name");
        grade = json.optString("grade");
        phone = json.optString("phone");
        address = json.optString("address");
        intro = json.optString("intro");
        transport = json.optString("transport");
    }

    public String getHid() {
        return hid;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIntro() {
        return intro;
    }
}
