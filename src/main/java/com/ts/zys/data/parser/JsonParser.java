package com.ts.zys.data.parser;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ts.zys.bean.map.MapPoiItem;
import com.ts.zys.bean.search.DoctorInfo2;
import com.ts.zys.bean.search.HospitalListResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭医生详情（/v5/family/detail 的 data）、医院列表与附近医院的解析
 */
public class JsonParser {

	private static final JsonParser INSTANCE = new JsonParser();

	public static JsonParser getInstance() {
		return INSTANCE;
	}

	public DoctorInfo2 parseDoctorDetail(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		DoctorInfo2 d = new DoctorInfo2();
		// lv_id is the only required field: getString throws JSONException when it is missing. The
		// other fields default to "" or 0.
		d.lvId = o.getString("lv_id");
		d.name = o.optString("name");
		d.avatar = o.optString("photo");
		d.title = o.optString("title");
		d.department = o.optString("office_name");
		d.hospital = o.optString("hospital_name");
		d.tag = o.optString("tag");
		d.goodRate = o.optString("good_rate");
		d.specialty = o.optString("goodat");
		d.introduction = o.optString("intro");
		d.phone = o.optString("phone");
		d.commentCount = o.optInt("comment_count");
		d.userCommentCount = o.optInt("user_comment_count");
		d.callCount = o.optInt("call_count");
		// The is_ flags and prices are read as ints, so a missing key reads as 0, the same as an
		// explicit 0.
		d.hired = o.optInt("is_pay");
		d.weekPrice = o.optInt("week_price");
		d.monthPrice = o.optInt("month_price");
		d.quarterPrice = o.optInt("season_price");
		d.voicePrice = o.optInt("voice_price");
		d.textPrice = o.optInt("text_price");
		d.fastPrice = o.optInt("fast_price");
		d.healthValue = o.optInt("health_value");
		d.supportsBack = o.optInt("is_back");
		d.supportsSet = o.optInt("is_set");
		d.supportsCallback = o.optInt("is_callback");
		d.phoneChargeTip = o.optString("phone_charge_tip");
		d.smsChargeTip = o.optString("sms_charge_tip");
		d.smsChargeNote = o.optString("sms_charge_note");
		return d;
	}

	/** 医院列表，与专家筛选的医院列表同一格式 */
	public static HospitalListResult parseHospitalList(String json) throws JSONException {
		// A fully qualified name is needed because this class is also named JsonParser.
		return com.ts.zys.parser.search.JsonParser.parseHospitalList(json);
	}

	/** 附近医院（/v4/hospital/nearby_list）：{"list": [{"id", "name", "address", "phone", "lat", "lng"}]}，坐标为度 */
	public static List<MapPoiItem> parseNearbyHospitals(GeoPoint location, String json) throws JSONException {
		// A missing "list" throws JSONException. An empty array gives an empty list.
		JSONArray array = new JSONObject(json).getJSONArray("list");
		List<MapPoiItem> items = new ArrayList<MapPoiItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			MapPoiItem item = new MapPoiItem();
			item.id = o.optString("id");
			item.name = o.optString("name");
			item.address = o.optString("address");
			item.phone = o.optString("phone");
			// Degrees to micro-degrees, truncated toward zero: 39.9087654 becomes 39908765. A
			// missing lat gives 0.
			item.latitudeE6 = (int) (o.optDouble("lat", 0) * 1E6);
			item.longitudeE6 = (int) (o.optDouble("lng", 0) * 1E6);
			// lat and lng hold the same E6 integers, not degrees.
			item.lat = item.latitudeE6;
			item.lng = item.longitudeE6;
			items.add(item);
		}
		return items;
	}
}
