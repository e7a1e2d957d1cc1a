package com.ts.zys.ui.person.fragment;

import android.os.Bundle;

import com.ts.zys.bean.search.MedicineDescrip;

import java.util.Map;

/** 收藏的药品列表，删除交给页面（DrugDeleteListener） */
public class DrugFragment extends CollectPageFragment<MedicineDescrip> {

    public static DrugFragment newInstance(Bundle args) {
        return withArgs(new DrugFragment(), args);
    }

    @Override
    String titleOf(MedicineDescrip item) {
        return item.name;
    }

    /**
     * The host activity must implement DrugDeleteListener, or this cast throws ClassCastException.
     */
    @Override
    void delete(Map<Integer, Boolean> selectedMap) {
        ((DrugDeleteListener) getActivity()).deleteDrugs(selectedMap);
    }
}
