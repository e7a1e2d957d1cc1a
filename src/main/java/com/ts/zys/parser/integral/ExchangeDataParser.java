package com.ts.zys.parser.integral;

import com.ts.zys.bean.integral.ExchangeInfo;
import com.ts.zys.bean.integral.IntegralRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 v4/credit/user_info 的 data：total_score, sign_state, sign_score, invite_value, price；
 * type 1 再读签到记录 sign_list 与消费记录 cost_list（title, score, time）
 */
public class ExchangeDataParser {
    private static ExchangeDataParser instance;

    public static ExchangeDataParser getInstance() {
        if (instance == null) {
            instance = new ExchangeDataParser();
        }
        return instance;
    }

    /**
     * Any type other than 1 fills only the summary fields and leaves both record lists unset here.
     */
    public static ExchangeInfo parse(String data, int type) throws JSONException {
        JSONObject json = new JSONObject(data);
        ExchangeInfo info = new ExchangeInfo();
        info.setTotalScore(json.optInt("total_score"));
        // An absent sign_state is read as 1, not 0.
        info.setSignState(json.optInt("sign_state", 1));
        info.setSignScore(json.optString("sign_score"));
        info.setInviteValue(json.optString("invite_value"));
        // price is kept as a string and defaults to "0".
        info.setPrice(json.optString("price", "0"));
        if (type == 1) {
            info.setSignList(parseRecords(json.optJSONArray("sign_list")));
            info.setCostList(parseRecords(json.optJSONArray("cost_list")));
        }
        return info;
    }

    /**
     * A null array, or an absent key upstream, gives an empty list rather than null.
     */
    private static List<IntegralRecord> parseRecords(JSONArray array) {
        List<IntegralRecord> list = new ArrayList<IntegralRecord>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            IntegralRecord record = new IntegralRecord();
            record.setTitle(item.optString("title"));
            record.setScore(item.optString("score"));
            record.setTime(item.optString("time"));
            list.add(record);
        }
        return list;
    }
}
