package com.ts.zys.parser.person;

import com.ts.zys.bean.personcenter.MyAttentionDiseaseItem;
import com.ts.zys.bean.personcenter.MyAttentionQuestionItem;
import com.ts.zys.bean.personcenter.MyCollectData;
import com.ts.zys.bean.search.MedicineDescrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 v6/center/my_collect 的 data：{"question": [{"id", "title"}], "drug": [{"id", "name"}],
 * "disease": [{"id", "name"}]}
 */
public class CollectJsonParser {

    public static void init() {
    }

    /**
     * Each of the three arrays is optional, and a missing one adds nothing. Items are appended to
     * the lists held by MyCollectData.
     */
    public static MyCollectData parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        MyCollectData data = new MyCollectData();
        JSONArray array = object.optJSONArray("question");
        for (int i = 0; array != null && i < array.length(); i++) {
            MyAttentionQuestionItem item = new MyAttentionQuestionItem();
            // Question ids are read as int, so a non-numeric id becomes 0. Drug and disease ids
            // stay strings.
            item.setId(array.getJSONObject(i).optInt("id"));
            item.setTitle(array.getJSONObject(i).optString("title"));
            data.getQuestions().add(item);
        }
        array = object.optJSONArray("drug");
        for (int i = 0; array != null && i < array.length(); i++) {
            MedicineDescrip drug = new MedicineDescrip();
            drug.id = array.getJSONObject(i).optString("id");
            drug.name = array.getJSONObject(i).optString("name");
            data.getDrugs().add(drug);
        }
        array = object.optJSONArray("disease");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            data.getDiseases().add(new MyAttentionDiseaseItem(item.optString("id"), item.optString("name")));
        }
        return data;
    }
}
