package com.ts.zys.parser.bar;

import com.ts.zys.bean.bar.BarInfo;
import com.ts.zys.bean.bar.BarListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 解析兴趣 / 分类列表的 data：total 与 list（fid, name, icon, follow） */
public class BarListParser {
    private static BarListParser instance;

    public static BarListParser getInstance() {
        if (instance == null) {
            instance = new BarListParser();
        }
        return instance;
    }

    public static BarListResult parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        BarListResult result = new BarListResult();
        result.setTotal(json.optInt("total"));
        // list is required and getJSONArray throws when it is absent, whereas total falls back to
        // 0.
        JSONArray list = json.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            BarInfo bar = new BarInfo();
            bar.setCategoryId(item.optString("fid"));
            bar.setName(item.optString("name"));
            bar.setIcon(item.optString("icon"));
            // A missing follow counts as "0".
            bar.setFollowState(item.optString("follow", "0"));
            // Depends on getList() returning an existing list to append to.
            result.getList().add(bar);
        }
        return result;
    }
}
