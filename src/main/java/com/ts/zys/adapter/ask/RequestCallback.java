package com.ts.zys.adapter.ask;

/**
 * 问题详情里按名称请求疾病（type 1）或药品（type 3）简介；返回是否发出了请求
 */
public interface RequestCallback {
    /**
     * type is 1 for a disease and 3 for a drug, as AnswerAdapter passes.
     */
    boolean request(String name, int type);
}
