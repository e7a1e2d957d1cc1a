package com.ts.zys.parser.search;

import com.ts.zys.bean.gift.GiftItem;
import com.ts.zys.bean.gift.GiftList;
import com.ts.zys.bean.search.BuyRecord;
import com.ts.zys.bean.search.BuyRecordResult;
import com.ts.zys.bean.search.CommentListResult;
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.bean.search.DoctorItem;
import com.ts.zys.bean.search.DoctorListResult;
import com.ts.zys.bean.search.Hospital;
import com.ts.zys.bean.search.HospitalDetail;
import com.ts.zys.bean.search.HospitalItem;
import com.ts.zys.bean.search.HospitalListResult;
import com.ts.zys.bean.search.PatientComment;
import com.ts.zys.bean.search.QuestionRecord;
import com.ts.zys.bean.search.QuestionRecordList;

import java.util.ArrayList;
import java.util.List;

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
        // All field reading happens in the DoctorInfo3 constructor.
        return new DoctorInfo3(new JSONObject(json));
    }

    /** 医院详情；data 为空对象（没有 hid）时返回 null */
    public static HospitalDetail parseHospitalDetail(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optString gives "" for an absent hid, so an empty data object yields null. Callers must
        // check for it.
        return object.optString("hid").isEmpty() ? null : new HospitalDetail(object);
    }

    /** 医生的咨询记录：{"total", "list": [...]} */
    public static QuestionRecordList parseQuestionRecords(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        QuestionRecordList list = new QuestionRecordList();
        list.setTotal(object.optInt("total"));
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            // A list entry that is not an object throws and aborts the parse.
            list.getRecords().add(new QuestionRecord(array.getJSONObject(i)));
        }
        return list;
    }

    /** 医生收到的礼物：{"total", "list": [...]} */
    public static GiftList parseGiftList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        GiftList list = new GiftList();
        list.setTotal(object.optInt("total"));
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.getList().add(new GiftItem(array.getJSONObject(i)));
        }
        return list;
    }

    /** 患者点评：{"total", "rating", "list": [...]} */
    public static CommentListResult parseCommentList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CommentListResult result = new CommentListResult();
        // total and rating are kept as strings here, while the other list parsers here read total
        // as int.
        result.setTotal(object.optString("total"));
        result.setRating(object.optString("rating"));
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            result.getComments().add(new PatientComment(array.getJSONObject(i)));
        }
        return result;
    }

    /** 医生服务的购买记录：{"total", "list": [...]} */
    public static BuyRecordResult parseBuyRecords(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        BuyRecordResult result = new BuyRecordResult();
        result.total = object.optInt("total");
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            result.records.add(new BuyRecord(array.getJSONObject(i)));
        }
        return result;
    }

    /** 医生列表：{"total", "list": [...]} */
    public static DoctorListResult parseDoctorList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        DoctorListResult result = new DoctorListResult();
        // This is the search DoctorListResult, not the family one.
        result.total = object.optInt("total");
        JSONArray array = object.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            result.doctors.add(new DoctorItem(array.getJSONObject(i)));
        }
        return result;
    }

    /** 有医院的热门城市：{"list": [{"id", "name"}]} */
    public static List<HospitalItem> parseHotCities(String json) throws JSONException {
        // list is required here. Its absence throws, unlike the methods above, where a missing
        // list just gives an empty result.
        JSONArray array = new JSONObject(json).getJSONArray("list");
        List<HospitalItem> cities = new ArrayList<HospitalItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            cities.add(new HospitalItem(o.optString("id"), o.optString("name")));
        }
        return cities;
    }

    /** 医院列表：{"total", "list": [{"id", "name", "address", "level"}]} */
    public static HospitalListResult parseHospitalList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HospitalListResult result = new HospitalListResult();
        // total defaults to "0", but list is required and throws if absent.
        result.setTotal(object.optString("total", "0"));
        JSONArray array = object.getJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Hospital hospital = new Hospital();
            hospital.setId(o.optString("id"));
            hospital.setName(o.optString("name"));
            hospital.setAddress(o.optString("address"));
            hospital.setLevel(o.optString("level"));
            result.getHospitals().add(hospital);
        }
        return result;
    }
}
