package com.ts.zys.ui.person.fragment;

import java.util.Map;

/** 删除收藏的疾病：行号→是否选中 */
public interface DiseaseDeleteListener {
    /**
     * Keys are row positions; the map holds every row, with true for the selected ones.
     */
    void deleteDiseases(Map<Integer, Boolean> selectedMap);
}
