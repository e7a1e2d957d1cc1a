package com.ts.zys.bean.index;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索结果（type 0）
 */
public class SearchMixResult {
    /**
     * All four lists start empty, not null.
     */
    public List<SearchPost> list = new ArrayList<>();
    public List<AdVideo> ad_video = new ArrayList<>();
    public List<SearchAd> ad = new ArrayList<>();
    public List<SearchDoctor> doctor = new ArrayList<>();

    public List<SearchPost> getList() {
        return list;
    }

    public List<AdVideo> getAd_video() {
        return ad_video;
    }

    public List<SearchAd> getAd() {
        return ad;
    }

    public List<SearchDoctor> getDoctor() {
        return doctor;
    }
}
