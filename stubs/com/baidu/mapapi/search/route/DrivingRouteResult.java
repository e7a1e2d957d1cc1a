// Stand-in for the Baidu map 3.x driving route result (not rebuilt): "not found" unless made
// with route lines (a test's result for RoutePlanSearch.setNextResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
        routeLines = new ArrayList<>();
    }

    public DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        super(ERRORNO.NO_ERROR);
        this.routeLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
