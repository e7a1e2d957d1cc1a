package com.ts.zys.parser.more;

import com.ts.zys.bean.more.HelpItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题列表的解析：[{"title":..,"content":..}]
 */
public class HelpJsonParser {

    private static final HelpJsonParser INSTANCE = new HelpJsonParser();

    public static HelpJsonParser getInstance() {
        return INSTANCE;
    }

    /**
     * Null is reported as a JSONException, so callers handle no data the same way as malformed
     * JSON.
     */
    public static List<HelpItem> parseHelpList(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no data");
        }
        // The top level must be an array. An object body throws.
        JSONArray array = new JSONArray(json);
        List<HelpItem> items = new ArrayList<HelpItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HelpItem item = new HelpItem();
            item.setTitle(object.optString("title"));
            item.setContent(object.optString("content"));
            items.add(item);
        }
        return items;
    }
}
