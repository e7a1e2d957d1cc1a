// Stand-in for the Baidu map 3.x walking route result (not rebuilt): the listener's parameter
// type only; the app starts no walking search, so none is ever delivered.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

    WalkingRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
