package com.ts.zys.bean.index;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院排行（type 7）：排第一的医院和其他医院
 */
public class HospitalRankResult {
    public String head;
    public String tip;
    public String url;
    public Hospital hospital;
    /**
     * others starts as an empty list, while hospital starts null, so check hospital before use.
     */
    public List<Hospital> others = new ArrayList<>();

    public static class Hospital {
        public String name;
        public String level;
        public String address;
        public String intro;
        public String distance;
        public String face;
        public String url;
    }
}
