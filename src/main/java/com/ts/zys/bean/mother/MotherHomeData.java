package com.ts.zys.bean.mother;

import com.ts.zys.bean.findhealth.HealthTool;
import com.ts.zys.bean.findhealth.ScienceArticle;

import java.util.List;

/**
 * 育儿首页数据：abaoma/baoma_index
 */
public class MotherHomeData {
    private List<BannerAd> banner;
    private List<HealthTool> tool;
    /**
     * tool and index_tool are two separate lists of the same type. Filling one does not fill the
     * other.
     */
    private List<HealthTool> index_tool;
    private List<ScienceArticle> article;
    /**
     * It stays null until set, so check getBaoma_list() before reading indexCount or indexList.
     */
    private BabaIndexList baoma_list;

    public List<BannerAd> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerAd> banner) {
        this.banner = banner;
    }

    public List<HealthTool> getTool() {
        return tool;
    }

    public void setTool(List<HealthTool> tool) {
        this.tool = tool;
    }

    public List<HealthTool> getIndex_tool() {
        return index_tool;
    }

    public void setIndex_tool(List<HealthTool> index_tool) {
        this.index_tool = index_tool;
    }

    public List<ScienceArticle> getArticle() {
        return article;
    }

    public void setArticle(List<ScienceArticle> article) {
        this.article = article;
    }

    public BabaIndexList getBaoma_list() {
        return baoma_list;
    }

    public void setBaoma_list(BabaIndexList baoma_list) {
        this.baoma_list = baoma_list;
    }

    /**
     * 宝妈帖子一页：indexCount 为本页条数
     */
    public static class BabaIndexList {
        /**
         * It is set apart from indexList, and nothing here makes it equal indexList.size().
         */
        private int indexCount;
        private List<DiaryPost> indexList;

        public int getIndexCount() {
            return indexCount;
        }

        public void setIndexCount(int indexCount) {
            this.indexCount = indexCount;
        }

        public List<DiaryPost> getIndexList() {
            return indexList;
        }

        public void setIndexList(List<DiaryPost> indexList) {
            this.indexList = indexList;
        }
    }
}
