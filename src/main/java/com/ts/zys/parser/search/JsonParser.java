package com.ts.zys.parser.search;

import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.bean.search.HospitalDetail;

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
}
