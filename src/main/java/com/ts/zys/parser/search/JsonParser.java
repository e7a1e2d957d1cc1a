package com.ts.zys.parser.search;

import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.bean.search.HospitalDetail;
import com.ts.zys.bean.search.QuestionRecord;
import com.ts.zys.bean.search.QuestionRecordList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版搜索页面的数据解析
 */
public class JsonParser {

    private static final JsonParser INSTANCE = new JsonParser();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public static void init() {
    }

    /** 医生详情 */
    public static DoctorInfo3 parseDoctorDetail(String json) throws JSONException {
        return new DoctorInfo3(new JSONObject(json));
    }

    /** 医院详情；data 为空对象（没有 hid）时返回 null */
    public static HospitalDetail parseHospitalDetail(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.optString("hid").isEmpty() ? null : new HospitalDetail(object);
    }

    /** 医生的咨询记录：{"total", "list": [...]} */
    public static QuestionRecordList parseQuestionRecords(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        QuestionRecordList list = new QuestionRecordList();
        list.setTotal(object.optInt("total"));
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.getRecords().add(new QuestionRecord(array.getJSONObject(i)));
        }
        return list;
    }
}
