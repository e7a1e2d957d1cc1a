package com.ts.zys.bean.search;

import org.json.JSONObject;

/**
 * 一条患者对医生的点评
 */
public class PatientComment {
    public final String userName;
    public final String disease;
    public final String content;
    public final String time;

    public PatientComment(JSONObject json) {
        // JSON key is "username"; missing keys give "" not null, and all fields are final.
        userName = json.optString("username");
        disease = json.optString("disease");
        content = json.optString("content");
        time = json.optString("time");
    }
}
