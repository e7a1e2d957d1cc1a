package com.ts.zys.bean.doctor;

/**
 * 推荐的专家
 */
public class DoctorInfo {
    public String id;
    public String name;
    public String fieldTag;
    public String hospital;
    public String academic;
    /**
     * praiseCount and rate are held as text, so parse them before any arithmetic or comparison.
     */
    public String praiseCount;
    /** 1 为口碑好 */
    public int reputation;
    public String iconUrl;
    /** 好评率，如 "95%" */
    public String rate;
}
