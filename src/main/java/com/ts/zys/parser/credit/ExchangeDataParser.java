package com.ts.zys.parser.credit;

import com.ts.zys.bean.credit.ExchangeInfo;
import com.ts.zys.bean.credit.ExchangeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 解析兑换礼品页的 data：total_score, price, sign_score 与 items（name, price, time） */
public class ExchangeDataParser {

    public static void init() {
    }

    public static ExchangeInfo parse(String data, int type) throws JSONException {
        JSONObject json = new JSONObject(data);
        ExchangeInfo info = new ExchangeInfo();
        info.setLeftTotal(json.optInt("total_score"));
        // price falls back to "0" and sign_score to "", both kept as text; total_score falls back
        // to 0.
        info.setPrice(json.optString("price", "0"));
        info.setSignScore(json.optString("sign_score"));
        List<ExchangeItem> items = new ArrayList<ExchangeItem>();
        JSONArray array = json.optJSONArray("items");
        // Absent items give an empty list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            ExchangeItem bean = new ExchangeItem();
            bean.setName(item.optString("name"));
            bean.setPrice(item.optString("price"));
            bean.setTime(item.optString("time"));
            items.add(bean);
        }
        info.setItems(items);
        return info;
    }
}
