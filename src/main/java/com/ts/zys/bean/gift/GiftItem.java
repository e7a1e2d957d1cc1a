package com.ts.zys.bean.gift;

import org.json.JSONObject;

/**
 * 医生收到的一份礼物：送礼人、礼物名、留言、时间
 */
public class GiftItem {
    public final String userName;
    public final String giftName;
    public final String content;
    public final String time;

    /**
     * optString never returns null, so all four fields are non-null after construction. A null
     * json throws NullPointerException.
     */
    public GiftItem(JSONObject json) {
        userName = json.optString("username");
        giftName = json.optString("gift_name");
        content = json.optString("content");
        time = json.optString("time");
    }
}
