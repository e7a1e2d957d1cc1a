package com.ts.zys.bean.search;

/**
 * 疾病的一个相关疾病标签（疾病 id、名称）
 */
public class DiseaseLabel {
    /**
     * id is the related disease's id, not an id of the label itself.
     */
    public String id;
    public String name;
}
