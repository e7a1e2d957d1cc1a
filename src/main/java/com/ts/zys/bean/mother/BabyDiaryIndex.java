package com.ts.zys.bean.mother;

import java.util.List;

/**
 * 宝宝日记首页（abaoma/baobaoindex）：广告和最新、精帖两个列表
 */
public class BabyDiaryIndex {
    private List<BannerAd> adlist;
    /**
     * It stays null until set, so check it before reading newList or jingList.
     */
    private BabyWzInfo baobao_wzinfo;

    public List<BannerAd> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<BannerAd> adlist) {
        this.adlist = adlist;
    }

    public BabyWzInfo getBaobao_wzinfo() {
        return baobao_wzinfo;
    }

    public void setBaobao_wzinfo(BabyWzInfo baobao_wzinfo) {
        this.baobao_wzinfo = baobao_wzinfo;
    }

    /**
     * This is a static nested class, so unlike SystemMessage.Data it can be created without an
     * enclosing BabyDiaryIndex.
     */
    public static class BabyWzInfo {
        private List<DiaryPost> newList;
        private List<DiaryPost> jingList;

        public List<DiaryPost> getNewList() {
            return newList;
        }

        public void setNewList(List<DiaryPost> newList) {
            this.newList = newList;
        }

        public List<DiaryPost> getJingList() {
            return jingList;
        }

        public void setJingList(List<DiaryPost> jingList) {
            this.jingList = jingList;
        }
    }
}
