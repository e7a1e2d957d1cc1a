package com.ts.zys.parser.search;

import com.ts.zys.bean.search.CommentItem;
import com.ts.zys.bean.search.GuideItem;
import com.ts.zys.bean.search.ListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品点评与用药指导列表：{"total":N,"list":[...]}
 */
public class JsonParser2 {
    private static final JsonParser2 INSTANCE = new JsonParser2();

    public static JsonParser2 getInstance() {
        return INSTANCE;
    }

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
}
