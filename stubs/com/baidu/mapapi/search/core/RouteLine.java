// Stand-in for the Baidu map 3.x route line (not rebuilt): the ordered steps of one route.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {

    private final List<T> steps;

    protected RouteLine(List<T> steps) {
        this.steps = new ArrayList<>(steps);
    }

    public List<T> getAllStep() {
        return steps;
    }
}
