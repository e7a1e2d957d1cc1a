package com.ts.zys.parser.chat;

import com.ts.zys.bean.personcenter.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊消息（v4/talk/talk_detail、talk_detail_has_new）：数组，或 {"list": 数组}，按时间先后
 */
public class MessageParser {

    public static void prepare() {
    }

    public static List<ChatMessage> parse(String json) throws JSONException {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        // Null input becomes "", which then fails in new JSONObject with a JSONException.
        String text = json == null ? "" : json.trim();
        // A leading '[' selects the bare array form. In the object form, a missing list gives null
        // and the loop below returns an empty list.
        JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ChatMessage m = new ChatMessage();
            m.setRelationId(o.optString("relation_id"));
            m.setMessageId(o.optString("reply_id"));
            m.setSendTime(o.optString("time"));
            m.setFromId(o.optString("fromid"));
            m.setFromName(o.optString("fname"));
            // ctype defaults to 1. Type 2 keeps sound_url in content and also records sound_time.
            m.setType(o.optInt("ctype", 1));
            if (m.getType() == 2) {
                m.setContent(o.optString("sound_url"));
                m.setSoundTime(o.optString("sound_time"));
            } else {
                m.setContent(o.optString("content"));
            }
            list.add(m);
        }
        return list;
    }
}
