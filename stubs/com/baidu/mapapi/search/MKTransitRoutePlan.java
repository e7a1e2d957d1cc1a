// Stand-in for the Baidu map 2.x transit plan (not rebuilt): a summary and its steps' texts.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {

    private final String content;
    private final List<String> steps;

    public MKTransitRoutePlan(String content, List<String> steps) {
        this.content = content;
        this.steps = new ArrayList<>(steps);
    }

    public String getContent() {
        return content;
    }

    public List<String> getSteps() {
        return steps;
    }
}
