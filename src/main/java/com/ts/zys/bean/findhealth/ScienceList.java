package com.ts.zys.bean.findhealth;

import java.io.Serializable;
import java.util.List;

/**
 * 一页科普文章
 */
public class ScienceList implements Serializable {
    /**
     * Stays null until set, so an unfilled page reads as null, not as an empty list.
     */
    private List<ScienceArticle> scienceList;

    public List<ScienceArticle> getScienceList() {
        return scienceList;
    }

    public void setScienceList(List<ScienceArticle> scienceList) {
        this.scienceList = scienceList;
    }
}
