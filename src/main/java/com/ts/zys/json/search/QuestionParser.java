package com.ts.zys.json.search;

import com.alibaba.fastjson.JSON;
import com.ts.zys.bean.search.QuestionDetail;

/**
 * 旧版问题详情的解析
 */
public class QuestionParser {
    private static final QuestionParser INSTANCE = new QuestionParser();

    public static QuestionParser getInstance() {
        return INSTANCE;
    }

    public QuestionDetail parseQuestionDetail(String data) {
        // fastjson maps the JSON keys by name onto the fields of QuestionDetail.
        return JSON.parseObject(data, QuestionDetail.class);
    }
}
