package com.ts.zys.bean.search;

import org.json.JSONObject;

/**
 * 一条购买医生服务的记录：用户、服务、价格、时间
 */
public class BuyRecord {
    public final String userName;
    public final String service;
    public final String price;
    public final String time;

    public BuyRecord(JSONObject json) {
        // optString returns an empty string rather than null for a missing key, so every field is
        // non-null.
        userName = json.optString("username");
        service = json.optString("service");
        price = json.optString("price");
        time = json.optString("time");
    }
}
