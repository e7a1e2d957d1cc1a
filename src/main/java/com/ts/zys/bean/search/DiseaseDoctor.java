package com.ts.zys.bean.search;

/**
 * 疾病详情推荐的一位家庭医生
 */
public class DiseaseDoctor {
    /**
     * lvId and docId are two separate ids; one cannot stand in for the other.
     */
    public String lvId;
    public String docId;
    public String name;
    public String avatar;
    public String unit;
    public String consultInfo;
}
