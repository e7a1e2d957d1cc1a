package com.ts.zys.bean.search;

import org.json.JSONObject;

/**
 * 医生详情（v4/doctor/doctor_detail 的 data）：lv_id, docid, name, title, sex(1 男 2 女), photo,
 * hospital_id/name, office_id/name, goodat, intro, phone, consult_num, gift_count, ask_status,
 * tab_flag, favorite_id, auth_status, consult_status, comment_flag, part1..part7（出诊表每行每格一位）,
 * address（实地就诊地址）
 */
public class DoctorInfo3 {
    private String lvId;
    private String docId;
    private String name;
    private String title;
    /**
     * sex is kept as a string, so compare with "1" or "2" rather than as a number.
     */
    private String sex;
    private String photoUrl;
    private String hospitalId;
    private String hospitalName;
    private String officeId;
    private String officeName;
    private String specialty;
    private String intro;
    private String phone;
    private String consultNum;
    private String giftCount;
    private String askStatus;
    private String tabFlag;
    private String favoriteId;
    /**
     * The starRow fields are filled from part1..part7. Each row has one character per cell of the
     * visiting table, so cell i of a row is charAt(i).
     */
    private String starRow1;
    private String starRow2;
    private String starRow3;
    private String starRow4;
    private String starRow5;
    private String starRow6;
    private String starRow7;
    private int authStatus;
    private int consultStatus;
    private int commentFlag;

    /**
     * optString gives "" for a missing key, so every string field except address is non-null.
     * optInt gives 0 for a missing or non-numeric value.
     */
    public DoctorInfo3(JSONObject json) {
        lvId = json.optString("lv_id");
        docId = json.optString("docid");
        name = json.optString("name");
        title = json.optString("title");
        sex = json.optString("sex");
        photoUrl = json.optString("photo");
        hospitalId = json.optString("hospital_id");
        hospitalName = json.optString("hospital_name");
        officeId = json.optString("office_id");
        officeName = json.optString("office_name");
        specialty = json.optString("goodat");
        intro = json.optString("intro");
        phone = json.optString("phone");
        consultNum = json.optString("consult_num");
        giftCount = json.optString("gift_count");
        askStatus = json.optString("ask_status");
        tabFlag = json.optString("tab_flag");
        favoriteId = json.optString("favorite_id");
        starRow1 = json.optString("part1");
        starRow2 = json.optString("part2");
        starRow3 = json.optString("part3");
        starRow4 = json.optString("part4");
        starRow5 = json.optString("part5");
        starRow6 = json.optString("part6");
        starRow7 = json.optString("part7");
        // optInt also accepts numeric strings, so "1" and 1 both read as 1.
        authStatus = json.optInt("auth_status");
        consultStatus = json.optInt("consult_status");
        commentFlag = json.optInt("comment_flag");
        // address alone uses a null fallback, so a missing address reads as null, not "".
        // Null-check it before use.
        address = json.optString("address", null);
    }

    public String getLvId() {
        return lvId;
    }

    public String getDocId() {
        return docId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSex() {
        return sex;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getIntro() {
        return intro;
    }

    public String getPhone() {
        return phone;
    }

    public String getConsultNum() {
        return consultNum;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public String getAskStatus() {
        return askStatus;
    }

    public String getTabFlag() {
        return tabFlag;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public String getStarRow1() {
        return starRow1;
    }

    public String getStarRow2() {
        return starRow2;
    }

    public String getStarRow3() {
        return starRow3;
    }

    public String getStarRow4() {
        return starRow4;
    }

    public String getStarRow5() {
        return starRow5;
    }

    public String getStarRow6() {
        return starRow6;
    }

    public String getStarRow7() {
        return starRow7;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public int getCommentFlag() {
        return commentFlag;
    }

    /**
     * Declared after the getters but assigned in the constructor like every other field.
     */
    private String address;

    public String getAddress() {
        return address;
    }
}
