package com.ts.zys.parser.ask;

import com.alibaba.fastjson.JSON;
import com.ts.zys.bean.ask.QuestionDetail;

import org.json.JSONException;

/**
 * 我的问题详情的解析：parseQuestionDetail 的结果留到下一次 reset 前
 */
public class JsonParser {
    private static QuestionDetail last;

    /** 丢掉上一次的解析结果 */
    public static void reset() {
        last = null;
    }

    public static QuestionDetail parseQuestionDetail(String data) throws JSONException {
        try {
            // fastjson errors are runtime exceptions; they are rethrown as org.json's
            // JSONException. On failure, last keeps the previous result.
            last = JSON.parseObject(data, QuestionDetail.class);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage());
        }
        return last;
    }
}
