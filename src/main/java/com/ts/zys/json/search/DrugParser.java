package com.ts.zys.json.search;

import com.ts.zys.bean.search.DrugInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品简介的解析：{id, description}
 */
public class DrugParser {
    /**
     * Holds no state, so one shared instance is enough.
     */
    private static final DrugParser INSTANCE = new DrugParser();

    public static DrugParser getInstance() {
        return INSTANCE;
    }

    public DrugInfo parseDrug(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        DrugInfo info = new DrugInfo();
        // getString throws JSONException when id or description is missing, so a partial object
        // fails as a whole.
        info.id = object.getString("id");
        info.description = object.getString("description");
        return info;
    }
}
