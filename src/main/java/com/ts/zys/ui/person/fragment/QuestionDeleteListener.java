package com.ts.zys.ui.person.fragment;

import java.util.Map;

/** 删除收藏的问题：行号→是否选中 */
public interface QuestionDeleteListener {
    /**
     * Keys are row positions; the map holds every row, with true for the selected ones.
     */
    void deleteQuestions(Map<Integer, Boolean> selectedMap);
}
