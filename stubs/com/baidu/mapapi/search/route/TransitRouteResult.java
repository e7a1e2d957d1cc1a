// Stand-in for the Baidu map 3.x transit route result (not rebuilt): "not found" unless made
// with route lines (a test's result for RoutePlanSearch.setNextResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {

    private final List<TransitRouteLine> routeLines;

    TransitRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
        routeLines = new ArrayList<>();
    }

    public TransitRouteResult(List<TransitRouteLine> routeLines) {
        super(ERRORNO.NO_ERROR);
        this.routeLines = routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
