// Stand-in for the Baidu map 2.x transit search result (not rebuilt): the plans found, made by a
// test for MKSearch.setNextResult.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {

    private final List<MKTransitRoutePlan> plans;

    public MKTransitRouteResult(List<MKTransitRoutePlan> plans) {
        this.plans = new ArrayList<>(plans);
    }

    public int getNumPlan() {
        return plans.size();
    }

    public MKTransitRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
