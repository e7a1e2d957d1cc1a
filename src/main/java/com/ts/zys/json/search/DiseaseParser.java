package com.ts.zys.json.search;

import com.ts.zys.bean.search.DiseaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病简介的解析：{id, content}
 */
public class DiseaseParser {
    /**
     * Holds no state, so one shared instance is enough.
     */
    private static final DiseaseParser INSTANCE = new DiseaseParser();

    public static DiseaseParser getInstance() {
        return INSTANCE;
    }

    public DiseaseInfo parseDisease(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        DiseaseInfo info = new DiseaseInfo();
        // getString throws JSONException when id or content is missing, so a partial object fails
        // as a whole.
        info.id = object.getString("id");
        info.content = object.getString("content");
        return info;
    }
}
