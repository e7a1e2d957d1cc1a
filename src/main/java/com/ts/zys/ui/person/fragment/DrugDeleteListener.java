package com.ts.zys.ui.person.fragment;

import java.util.Map;

/** 删除收藏的药品：行号→是否选中 */
public interface DrugDeleteListener {
    /**
     * Keys are row positions; the map holds every row, with true for the selected ones.
     */
    void deleteDrugs(Map<Integer, Boolean> selectedMap);
}
