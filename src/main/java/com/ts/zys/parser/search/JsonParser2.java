package com.ts.zys.parser.search;

import com.ts.zys.bean.search.CommentItem;
import com.ts.zys.bean.search.GuideItem;
import com.ts.zys.bean.search.ListResult;
import com.ts.zys.bean.search.MedicineDescrip;
import com.ts.zys.bean.search.MedicineDetail;
import com.ts.zys.bean.search.MedicineListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品列表、药品详情、点评与用药指导列表：列表为 {"total":N,"list":[...]}
 */
public class JsonParser2 {
    private static final JsonParser2 INSTANCE = new JsonParser2();

    public static JsonParser2 getInstance() {
        return INSTANCE;
    }

    /**
     * list is required and throws if absent. total is 0 when missing.
     */
    public static ListResult<CommentItem> parseCommentList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ListResult<CommentItem> result = new ListResult<CommentItem>();
        result.total = object.optInt("total");
        JSONArray list = object.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            CommentItem item = new CommentItem();
            item.userName = o.optString("username");
            item.disease = o.optString("disease");
            item.score = o.optInt("score");
            item.content = o.optString("content");
            item.time = o.optString("time");
            result.list.add(item);
        }
        return result;
    }

    public static ListResult<GuideItem> parseGuideList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ListResult<GuideItem> result = new ListResult<GuideItem>();
        result.total = object.optInt("total");
        JSONArray list = object.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            GuideItem item = new GuideItem();
            item.title = o.optString("title");
            item.questionId = o.optString("question_id");
            item.content = o.optString("content");
            result.list.add(item);
        }
        return result;
    }

    /**
     * Only the list is required. A missing score becomes 0.
     */
    public static MedicineListResponse parseMedicineList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        MedicineListResponse result = new MedicineListResponse();
        result.setTotal(object.optInt("total"));
        JSONArray list = object.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            MedicineDescrip item = new MedicineDescrip();
            item.id = o.optString("id");
            item.name = o.optString("name");
            item.company = o.optString("company");
            item.imageUrl = o.optString("image");
            // optDouble falls back to 0 for a missing or non-numeric score. For example, "4.5"
            // gives 4.5f.
            item.score = (float) o.optDouble("score", 0);
            result.getMedicines().add(item);
        }
        return result;
    }

    public static MedicineDetail parseMedicineDetail(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        MedicineDetail detail = new MedicineDetail();
        // id is the only required field, and a missing id throws. Every other field takes the
        // optXxx default.
        detail.id = o.getString("id");
        detail.name = o.optString("name");
        detail.imageUrl = o.optString("image");
        detail.phone = o.optString("phone");
        detail.buyUrl = o.optString("buy_url");
        detail.buyStatus = o.optInt("buy_status");
        detail.collected = o.optInt("collected");
        detail.price = o.optDouble("price", 0);
        detail.insurance = o.optInt("insurance");
        detail.prescription = o.optInt("prescription");
        // The detail score is kept as a string, while the list score is a float.
        detail.score = o.optString("score");
        detail.hotTags = o.optString("hot_tags");
        detail.company = o.optString("company");
        detail.indication = o.optString("indication");
        detail.usage = o.optString("usage");
        // tags is always non-null, and it is empty when the key is absent.
        detail.tags = new ArrayList<String>();
        JSONArray tags = o.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            detail.tags.add(tags.getString(i));
        }
        return detail;
    }
}
