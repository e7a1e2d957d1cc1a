package com.ts.zys.ui.person.fragment;

import android.os.Bundle;

import com.ts.zys.bean.personcenter.MyAttentionDiseaseItem;

import java.util.Map;

/** 收藏的疾病列表，删除交给页面（DiseaseDeleteListener） */
public class DiseaseFragment extends CollectPageFragment<MyAttentionDiseaseItem> {

    public static DiseaseFragment newInstance(Bundle args) {
        return withArgs(new DiseaseFragment(), args);
    }

    @Override
    String titleOf(MyAttentionDiseaseItem item) {
        return item.getName();
    }

    /**
     * The host activity must implement DiseaseDeleteListener, or this cast throws
     * ClassCastException.
     */
    @Override
    void delete(Map<Integer, Boolean> selectedMap) {
        ((DiseaseDeleteListener) getActivity()).deleteDiseases(selectedMap);
    }
}
