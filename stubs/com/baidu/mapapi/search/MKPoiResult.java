// Stand-in for the Baidu map 2.x place search result (not rebuilt): one page of places, made by
// a test for MKSearch.setNextResult.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois;
    private final int pageIndex;
    private final int numPages;

    public MKPoiResult(List<MKPoiInfo> pois, int pageIndex, int numPages) {
        this.pois = new ArrayList<>(pois);
        this.pageIndex = pageIndex;
        this.numPages = numPages;
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getNumPages() {
        return numPages;
    }
}
