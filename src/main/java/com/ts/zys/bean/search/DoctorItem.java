package com.ts.zys.bean.search;

import org.json.JSONObject;

/**
 * 医生列表的一位医生；hasIndex 为 true 时有家庭医生主页（DoctorIndexActivity），否则打开医生主页标签
 */
public class DoctorItem {
    public final String doctorId;
    public final String docId;
    public final String doctorName;
    public final String title;
    public final String hospital;
    public final String office;
    public final String goodAt;
    public final String photo;
    public final boolean hasIndex;

    public DoctorItem(JSONObject json) {
        // doctorId holds lv_id, while docId holds docid; the two are different ids.
        doctorId = json.optString("lv_id");
        docId = json.optString("docid");
        doctorName = json.optString("name");
        title = json.optString("title");
        hospital = json.optString("hospital_name");
        office = json.optString("office_name");
        goodAt = json.optString("goodat");
        photo = json.optString("photo");
        // Only an exact 1 sets hasIndex. A missing key or any other value leaves it false, and the
        // doctor's home tab opens instead.
        hasIndex = json.optInt("is_family") == 1;
    }
}
