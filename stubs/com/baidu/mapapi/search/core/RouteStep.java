// Stand-in for the Baidu map 3.x route step (not rebuilt): where a step starts and what it says.
package com.baidu.mapapi.search.core;

public class RouteStep {

    private final RouteNode entrance;
    private final String instructions;

    protected RouteStep(RouteNode entrance, String instructions) {
        this.entrance = entrance;
        this.instructions = instructions;
    }

    public RouteNode getEntrance() {
        return entrance;
    }

    public String getInstructions() {
        return instructions;
    }
}
