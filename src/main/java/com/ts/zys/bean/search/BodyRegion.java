package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/** 人体图上的一个部位：名称（按它搜索疾病）与它的可点矩形 */
public class BodyRegion {
    public String name;
    /**
     * Final and never null. One region may own several rectangles, all added here.
     */
    public final List<HitArea> hitAreas = new ArrayList<HitArea>();
}
