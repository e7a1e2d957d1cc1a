package com.ts.zys.bean.mother;

import java.util.List;

/** 宝妈圈搜索结果（sosolist）：index_wzinfo 为帖子列表及总数，index_tuijian 为推荐医生 */
public class SearchResultBean {
    private IndexInfo index_wzinfo;
    /**
     * This is a single row, not a list, though it uses the same SearchDoctorBean type as the rows
     * in index_wzinfo.
     */
    private IndexInfo.SearchDoctorBean index_tuijian;

    public IndexInfo getIndex_wzinfo() { return index_wzinfo; }
    public void setIndex_wzinfo(IndexInfo index_wzinfo) { this.index_wzinfo = index_wzinfo; }
    public IndexInfo.SearchDoctorBean getIndex_tuijian() { return index_tuijian; }
    public void setIndex_tuijian(IndexInfo.SearchDoctorBean index_tuijian) { this.index_tuijian = index_tuijian; }

    public static class IndexInfo {
        /**
         * It is set apart from indexList, so it need not equal indexList.size().
         */
        private int indexCount;
        /**
         * It holds both post rows and doctor rows, so check isDoctorExplain() on each one.
         */
        private List<SearchDoctorBean> indexList;

        public int getIndexCount() { return indexCount; }
        public void setIndexCount(int indexCount) { this.indexCount = indexCount; }
        public List<SearchDoctorBean> getIndexList() { return indexList; }
        public void setIndexList(List<SearchDoctorBean> indexList) { this.indexList = indexList; }

        /** 一行结果：帖子，或置顶的推荐医生（doctorExplain 为 true） */
        public static class SearchDoctorBean {
            private String id;
            private String title;
            private String uid;
            private boolean doctorExplain;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getUid() { return uid; }
            public void setUid(String uid) { this.uid = uid; }
            public boolean isDoctorExplain() { return doctorExplain; }
            public void setDoctorExplain(boolean doctorExplain) { this.doctorExplain = doctorExplain; }
        }
    }
}
