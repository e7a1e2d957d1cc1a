package com.ts.zys.adapter.search;

import android.content.Context;

import com.ts.zys.bean.index.SearchMedicine;

import java.util.List;

/**
 * 相关药品：标题和内容
 */
public class SearchMedicineAdapter extends TwoLineAdapter<SearchMedicine> {

    public SearchMedicineAdapter(Context context, List<SearchMedicine> data) {
        super(context, data);
    }

    @Override
    CharSequence title(SearchMedicine item) {
        return item.title;
    }

    @Override
    CharSequence detail(SearchMedicine item) {
        // A null content leaves the second line empty.
        return item.content;
    }
}
