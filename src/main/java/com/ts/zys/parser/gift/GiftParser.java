package com.ts.zys.parser.gift;

import com.ts.zys.bean.gift.Gift;
import com.ts.zys.bean.gift.GiftSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 v4/doctor/gift_category：{count, gift_count, gifts:[{id, name, health_value, content, img}]}；
 * 解析结果缓存到 clearCache 为止
 */
public class GiftParser {
    private static GiftSummary cache;

    public static void clearCache() {
        cache = null;
    }

    /**
     * Once a parse succeeds, later calls return the cached summary and ignore data until
     * clearCache. A failed parse leaves cache null, so the next call tries again.
     */
    public static GiftSummary parse(String data) throws JSONException {
        if (cache == null) {
            JSONObject json = new JSONObject(data);
            // gifts is required. A missing or non-array value throws.
            JSONArray array = json.getJSONArray("gifts");
            List<Gift> gifts = new ArrayList<Gift>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                gifts.add(new Gift(item.optString("id"), item.optString("name"),
                        item.optString("health_value"), item.optString("content"),
                        item.optString("img")));
            }
            // The cache is assigned only after every gift has parsed, so it never holds a partial
            // list.
            cache = new GiftSummary(json.optString("count"), json.optString("gift_count"), gifts);
        }
        return cache;
    }
}
