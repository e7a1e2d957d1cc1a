package com.ts.zys.bean.search;

/**
 * 疾病特征：类型、传染性(tx)、治疗科室(zldl)、医疗技术(yljs)、好发人群(jfdd)、治疗周期(zllc)、多发季节(dss)、并发症状(bhzz)
 */
public class DiseaseFeatures {
    /**
     * Every field stays null until assigned.
     */
    public String type;
    public String tx;
    public String zldl;
    public String yljs;
    public String jfdd;
    public String zllc;
    public String dss;
    public String bhzz;
}
