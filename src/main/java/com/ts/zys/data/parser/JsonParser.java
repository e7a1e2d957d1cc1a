package com.ts.zys.data.parser;

import com.ts.zys.bean.search.DoctorInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭医生详情（/v5/family/detail 的 data）解析
 */
public class JsonParser {

	private static final JsonParser INSTANCE = new JsonParser();

	public static JsonParser getInstance() {
		return INSTANCE;
	}

	public DoctorInfo2 parseDoctorDetail(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		DoctorInfo2 d = new DoctorInfo2();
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
}
