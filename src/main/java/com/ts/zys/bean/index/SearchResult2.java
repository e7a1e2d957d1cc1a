package com.ts.zys.bean.index;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答类搜索结果（type 1、5）：答案文字、问题列表、相关标签、广告视频和图、私人医生
 */
public class SearchResult2 implements Serializable {
    /**
     * piece starts null while every list starts empty. Unlike SearchMixResult, ad and doctor hold
     * the base AdBanner and Doctor types.
     */
    public String piece;
    public List<Post> post = new ArrayList<>();
    public List<Item1> list = new ArrayList<>();
    public List<AdVideo> ad_video = new ArrayList<>();
    public List<AdBanner> ad = new ArrayList<>();
    public List<Doctor> doctor = new ArrayList<>();

    public String getPiece() {
        return piece;
    }

    public List<Post> getPost() {
        return post;
    }

    public List<Item1> getList() {
        return list;
    }

    public List<AdVideo> getAd_video() {
        return ad_video;
    }

    public List<AdBanner> getAd() {
        return ad;
    }

    public List<Doctor> getDoctor() {
        return doctor;
    }
}
