// Stand-in for the Baidu map 3.x search result base (not rebuilt): the error state of a result.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only three error codes exist in this stub; the SDK's ERRORNO enum has many more, such as
     * NETWORK_ERROR and KEY_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
