package com.ts.zys.parser.talk;

import com.ts.zys.bean.personcenter.Conversation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊会话列表（v4/talk/talk_list、talk_list_has_new）：数组，或 {"list": 数组}
 */
public class MessageParser {

    private final List<Conversation> conversations = new ArrayList<Conversation>();

    public static void init() {
    }

    public static MessageParser parse(String json) throws JSONException {
        MessageParser result = new MessageParser();
        // Null is treated as "", which fails in the JSONObject branch with a JSONException.
        String text = json == null ? "" : json.trim();
        // Accepts either a bare array or an object wrapping it under list. An object without list
        // gives no conversations.
        JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Conversation c = new Conversation();
            c.setId(o.optString("id"));
            c.setUid(o.optString("uid"));
            c.setUname(o.optString("uname"));
            c.setTuid(o.optString("tuid"));
            c.setTuname(o.optString("tuname"));
            c.setContent(o.optString("content"));
            // Only has_new equal to 1 counts as new. Absent or any other value means false.
            c.setHasNew(o.optInt("has_new") == 1);
            c.setTime(o.optString("time"));
            c.setAttentive(o.optInt("attentive"));
            result.conversations.add(c);
        }
        return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Conversation> getConversations() {
        return conversations;
    }
}
