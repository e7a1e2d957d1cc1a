package com.ts.zys.parser.family;

import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.bean.family.DoctorListResult;
import com.ts.zys.bean.search.DepartmentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 v4/family/doctor_list、my_doctor 的 data：total, call_num, score, verify_tip, list（医生；my_doctor 另有 order_id, tel_count）；
 * withDepartments 时再读 dept_list（id, name）
 */
public class DoctorListParser {
    private static DoctorListParser instance;

    public static DoctorListParser getInstance() {
        if (instance == null) {
            instance = new DoctorListParser();
        }
        return instance;
    }

    /**
     * Missing keys fall back to the org.json defaults (0 or ""), except score, which defaults to
     * "0". Throws JSONException if data is not a JSON object.
     */
    public static DoctorListResult parse(String data, boolean withDepartments) throws JSONException {
        JSONObject json = new JSONObject(data);
        DoctorListResult result = new DoctorListResult();
        result.total = json.optInt("total");
        result.callNum = json.optString("call_num");
        result.score = json.optString("score", "0");
        result.verifyTip = json.optString("verify_tip");
        JSONArray list = json.optJSONArray("list");
        // A missing list leaves doctors empty. An entry that is not an object throws and aborts
        // the whole parse.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            DoctorInfo doctor = new DoctorInfo();
            doctor.docId = item.optString("docid");
            doctor.lvId = item.optString("lv_id");
            doctor.name = item.optString("name");
            doctor.hospital = item.optString("hospital");
            doctor.department = item.optString("department");
            doctor.intro = item.optString("intro");
            doctor.avatar = item.optString("avatar");
            doctor.weekPrice = item.optInt("week_price");
            doctor.monthPrice = item.optInt("month_price");
            doctor.quarterPrice = item.optInt("quarter_price");
            doctor.isPay = item.optInt("is_pay");
            doctor.validDays = item.optInt("valid_days");
            doctor.msgPayEnabled = item.optInt("msg_pay");
            // order_id and tel_count come only from my_doctor. For doctor_list they stay "" and 0.
            doctor.orderId = item.optString("order_id");
            doctor.phoneConsultCount = item.optInt("tel_count");
            result.doctors.add(doctor);
        }
        // dept_list is ignored unless withDepartments is set, so departments only gets entries
        // when it is.
        JSONArray depts = withDepartments ? json.optJSONArray("dept_list") : null;
        for (int i = 0; depts != null && i < depts.length(); i++) {
            DepartmentItem dept = new DepartmentItem();
            dept.id = depts.getJSONObject(i).optString("id");
            dept.name = depts.getJSONObject(i).optString("name");
            result.departments.add(dept);
        }
        return result;
    }
}
